package com.lorrodor.shasta.preview.render;

/**
 * Starts the rendering progress task on the event thread, which shows its progress bar.
 */
class ProgressLauncher implements Runnable
{
    final ThumbnailGenerator owner;
    private final RenderProgressTask task;

    ProgressLauncher(ThumbnailGenerator owner, RenderProgressTask task)
    {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run()
    {
        task.start2();
    }
}
