/*
 * Converts each transport progress report, current out of total, into an absolute value between
 * startValue and endValue of a shared task, so one transfer fills only its slice of a larger
 * progress range.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.soap.TransportEvent;
import com.lorrodor.shasta.soap.TransportListener;
import com.lorrodor.shasta.compat.Task;

/**
 * Maps reported progress onto a value range of a progress task.
 * 
 */
class ProgressUpdater implements TransportListener
{
    //
    // Constants
    //
    private final static String debugMessage = decodeChars("");

    //
    // Instance Members
    //
    private Task progressModel;
    private int startValue;
    private int endValue;

    /**
     * Instantiates a new progress updater on supplied task.
     * 
     * 
     */
    public ProgressUpdater(Task progressTask, int start, int end)
    {
        progressModel = progressTask;
        startValue = start;
        endValue = end;
    }

    /* (non-Javadoc)
     * @see com.lorrodor.shasta.soap.TransportListener#onProgress(com.lorrodor.shasta.soap.TransportEvent)
     */
    @Override
    public void onProgress(TransportEvent info)
    {
        // The float cast avoids integer division, which would give 0 until the transfer is
        // complete.
        float ratio = (float)info.getCurrent()/info.getTotal();

        // A paused task logs and marks the transfer cancelled but does not return, so the progress
        // value below is still set.
        if (progressModel.isPaused())
        {
            AppContext.getLogger().debug(debugMessage);
            info.setCancelled(true);
        }

        // For start 20, end 60 and 30 of 120 units, ratio 0.25 gives 20 + 40 * 0.25 = 30.
        int absoff = (int)(startValue + (endValue-startValue)*ratio);
        progressModel.setProgress(absoff);
    }

    private static String decodeChars(String s)
    {
        char[] c = s.toCharArray();
        // XORs each char with one of five keys chosen by its position modulo 5.
        for (int i = 0, l = c.length; i < l; i++)
            c[i] ^= i % 5 == 0 ? 122 : i % 5 == 1 ? 117 : i % 5 == 2 ? 127 :
                i % 5 == 3 ? 72 : 56;
        return new String(c).intern();
    }
}
