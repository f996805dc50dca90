package com.lorrodor.shasta.action;

/**
 * The runnable that turns off the progress bar
 */
class TaskCompletionRunnable implements Runnable
{
    /** The background task object */
    final BackgroundTask owner;

    /**
     * Constructor
     *
     * @param task the background task object
     */
    TaskCompletionRunnable(BackgroundTask task)
    {
        owner = task;
    }

    /**
     * Hide the progress and handle the result
     */
    public void run()
    {
        BackgroundTask.progressOf(owner).stop();
        if (BackgroundTask.failureOf(owner) == null)
            {
                owner.onSuccess();
                if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0)
                    return;
            }
        
        owner.reportFailure();
    }
}
