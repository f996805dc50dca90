/*
 * Maps transport progress reports onto one slice of a task's progress range. Each onProgress call
 * turns the event's current/total into a fraction, scales it into the span between startValue and
 * endValue, and passes the result to the task. While the task is paused, each report also marks
 * the transfer event as cancelled.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.soap.TransportEvent;
import com.lorrodor.shasta.soap.TransportListener;

class ProgressBarUpdater
    implements TransportListener
{
    private static final String logMessage = decode(""); //$NON-NLS-1$

    private Task target;
    private int startValue;
    private int endValue;


    public ProgressBarUpdater(Task target, int startValue, int endValue)
    {
        this.target = target;
        this.startValue = startValue;
        this.endValue = endValue;
    }


    //  Implementation of the TransportListener interface

    @Override
    public void onProgress(TransportEvent event)
    {
        // The cast to float comes before the division, so 50 of 200 gives 0.25 rather than the
        // integer 0.
        float percent = (float)event.getCurrent() / event.getTotal();

        if (target.isPaused()) {
            RecentFileList.getLog().debug(logMessage);
            event.setCancelled(true);
        }

        // With start 20, end 60 and a fraction of 0.25, value = 20 + 0.25 * 40 = 30. Progress is
        // still set even when the event was just cancelled.
        int value = (int)(startValue + percent * (endValue - startValue));
        target.setProgress(value);
    }

    private static String decode(String codedString)
    {
        char[] chars = codedString.toCharArray();
        for (int i = 0, l = chars.length; i < l; i++) {
            int xorKey;
            switch (i % 5) {
                case 0: xorKey = '~'; break;
                case 1: xorKey = '}'; break;
                case 2: xorKey = '@'; break;
                case 3: xorKey = 'h'; break;
                default: xorKey = 'I'; break;
            }
            chars[i] = (char)((int)chars[i] ^ xorKey);
        }
        return new String(chars).intern();
    }
}
