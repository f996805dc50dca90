/*
 * Runs a BackgroundTask's computation, stores the result on the owner, clears the owner's thread
 * holder, then queues the callback on the Swing event thread.
 */
package com.lorrodor.shasta.util;

import javax.swing.SwingUtilities;

class CallbackTask implements Runnable
{

    CallbackTask (final BackgroundTask owner, final Runnable callback)
    {
        this.owner = owner;
        this.callback = callback;
    }

    public void run ()
    {
        try
        {
            BackgroundTask.setResult(owner, owner.compute());
        }
        finally
        {
            BackgroundTask.threadHolder(owner).clearThread();
        }
        // Reached only if compute returns normally, because an exception leaves run after the
        // finally block and the callback is never queued.
        SwingUtilities.invokeLater(callback);
    }

    final Runnable callback;
    final BackgroundTask owner;
}
