package com.lorrodor.shasta.action;

/**
 * The runnable that turns off the progress bar
 */
class CompletionRunnable implements Runnable
{
    /** The background task object */
    final BackgroundTask owner;

    /**
     * Constructor
     *
     * @param task the background task object
     */
    CompletionRunnable(BackgroundTask task)
    {
        owner = task;
    }

    /**
     * Hide the progress and handle the result
     */
    public void run()
    {
        BackgroundTask.progressOf(owner).cancel();
        if (BackgroundTask.failureOf(owner) == null)
            {
                owner.onSuccess();
                if (!EnabledWhenIdleAction.interrupted)
                    return;
            }
        
        owner.reportFailure();
    }
}
