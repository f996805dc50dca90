/*
 * Transport listener that scales a transfer's byte fraction into the range from startPercent to
 * endPercent of a shared Task. This lets several transfers fill one bar in stages. When the Task
 * is paused, the transfer is marked cancelled.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.soap.TransportEvent;
import com.lorrodor.shasta.soap.TransportListener;

/**
 * Maps transfer progress onto a sub-range of a {@link Task}.
 */
class ProgressRangeMapper implements TransportListener {
    private Task progress;
    private int startPercent;
    private int endPercent;

    public ProgressRangeMapper(Task progress, int startPercent, int endPercent) {
        this.progress = progress;
        this.startPercent = startPercent;
        this.endPercent = endPercent;
    }
    
    /**
     * Called to update the progress bar.
     */
    public void onProgress(TransportEvent xfer) {
        float numBytes = xfer.getCurrent();
        float total = xfer.getTotal();
        float fract = numBytes / total;
        
        // Cancellation is only requested here, and progress is still written for this event.
        if (progress.isPaused()) {
            ItemRegistry.getLogger().debug(s_intern(""));
            xfer.setCancelled(true);
        }
        
        // With a range of 20–60 at 300 of 1,200 bytes, the result is 20 + 40 × 0.25 = 30. A zero
        // total makes the fraction NaN or infinite, which the int cast turns into 0 or an extreme
        // int.
        int count = (int) (startPercent + (endPercent - startPercent) * fract);
        progress.setProgress(count);
    }

    private static String s_intern(String string) {
        char[] array = string.toCharArray();
        for (int i = 0, size = array.length; i < size; i++) {
            array[i] ^= (i % 5) == 0 ? 'H' : ((i % 5) == 1 ? '\u001b' : ((i % 5) == 2 ? '\\' : ((i % 5) == 3 ? 'L' : 'V')));
        }
        return new String(array).intern();
    }
}
