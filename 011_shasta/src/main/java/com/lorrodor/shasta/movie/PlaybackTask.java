package com.lorrodor.shasta.movie;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.view.NamedItem;

/**
 * The playback thread of the movie controller: builds the movie of a page
 * document into its output folder, reporting its progress as a task and its
 * status as movie events (1 started, 2 ended, 4 cancelled); the 011 twin of
 * 010 data.ActiveJob of the 010 JobController.
 */
class PlaybackTask extends Task implements Runnable {

    /** The controller that started the playback. */
    private final MovieController controller;
    /** The document to build. */
    private final PageDocument page;
    /** The custom background image, or null. */
    private final NamedItem bgImage;
    /** Whether the playback was cancelled. */
    private volatile boolean cancelled;
    /** Whether the playback thread has ended. */
    private volatile boolean ended;

    PlaybackTask(MovieController controller, PageDocument page, NamedItem bgImage) {
        super(MovieController.getTitle());
        this.controller = controller;
        this.page = page;
        this.bgImage = bgImage;
    }

    /** Starts the playback thread. */
    public void start() {
        Thread thread = new Thread(this, getName());
        thread.setPriority(Thread.MIN_PRIORITY);
        start2();
        controller.dispatchEvent(new FileNodeEvent(this, page, bgImage, FileNodeEvent.KIND_ONE));
        thread.start();
    }

    @Override
    public void run() {
        try {
            new SwfMovieBuilder(this, controller.getPlayer(), page, bgImage,
                    page.getOutputDirectory()).export();
        } catch (Exception e) {
            ExceptionHandler.getInstance().reportException(e);
            complete(e);
        } finally {
            ended = true;
            if (cancelled || isPaused()) {
                controller.dispatchEvent(new FileNodeEvent(this, page, bgImage, FileNodeEvent.KIND_FOUR));
            } else {
                controller.dispatchEvent(new FileNodeEvent(this, page, bgImage, FileNodeEvent.KIND_TWO));
            }
        }
    }

    /** Cancels the playback: the builder stops at its next page. */
    public void cancel() {
        cancelled = true;
        pause();
    }

    @Override
    public boolean isFinished() {
        return ended || super.isFinished();
    }
}
