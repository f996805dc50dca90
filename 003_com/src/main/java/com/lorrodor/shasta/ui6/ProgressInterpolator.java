/*
 * Translates a transport event's current-to-total ratio into a value between a start and an end on
 * a Task, and marks the transfer cancelled while the task is paused.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.soap.TransportEvent;
import com.lorrodor.shasta.soap.TransportListener;
import com.lorrodor.shasta.compat.Task;

/**
 * Maps the progress of an event onto a value range of a task.
 */
class ProgressInterpolator implements TransportListener {

    private Task progressBar;
    private int startValue;
    private int endValue;

    
    public ProgressInterpolator(Task bar, int start, int end) {
        progressBar = bar;
        startValue = start;
        endValue = end;
    }

    @Override
    public void onProgress(TransportEvent evt) {
        // For example, start 20, end 60 and 50 of 200 give 0.25 and a progress value of 30. A
        // total of 0 makes percent NaN or infinite before the int cast.
        float percent = (float)evt.getCurrent() / evt.getTotal();
        // A paused task marks the event cancelled, but the progress value is still written below.
        if (progressBar.isPaused()) {
            RecentItems.getLogger().debug(debugMessage);
            evt.setCancelled(true);
        }
        int value = (int)(startValue + (endValue - startValue) * percent);
        progressBar.setProgress(value);
    }

    /**
     * Assigned once in the static block below, before any instance can log it.
     */
    private static final String debugMessage;

    // the message is stored in encoded form and decoded on class load
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 99;
                    break;
                case 1:
                    chars[i] ^= 18;
                    break;
                case 2:
                    chars[i] ^= 8;
                    break;
                case 3:
                    chars[i] ^= 77;
                    break;
                default:
                    chars[i] ^= 63;
                    break;
            }
        }
        debugMessage = new String(chars).intern();
    }
    
}
