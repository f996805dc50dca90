package com.lorrodor.shasta.data;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.view.ProfileItem;

/**
 * The job thread of the job controller: builds the movie of a document into
 * its work folder, reporting its progress as a task and its status as job
 * events (1 started, 2 ended, 4 cancelled).
 */
class ActiveJob extends Task implements Runnable {

    /** The controller that started the job. */
    private final JobController controller;
    /** The document to build. */
    private final PageDocument document;
    /** The job options. */
    private final ProfileItem options;
    /** Whether the job was cancelled. */
    private volatile boolean cancelled;
    /** Whether the job thread has ended. */
    private volatile boolean ended;

    ActiveJob(JobController controller, PageDocument document, ProfileItem options) {
        super(JobController.getLabel());
        this.controller = controller;
        this.document = document;
        this.options = options;
    }

    /** Starts the job thread. */
    public void start() {
        Thread thread = new Thread(this, getName());
        thread.setPriority(Thread.MIN_PRIORITY);
        start2();
        controller.notifyListeners(new JobEvent(this, document, options, 1));
        thread.start();
    }

    @Override
    public void run() {
        try {
            new SwfMovieBuilder(this, controller.getWorker(), document, options,
                    document.getWorkDir()).build();
        } catch (Exception e) {
            ExceptionReporter.getInstance().report(e);
            complete(e);
        } finally {
            ended = true;
            if (cancelled) {
                controller.notifyListeners(new JobEvent(this, document, options, 4));
            } else {
                controller.notifyListeners(new JobEvent(this, document, options, 2));
            }
        }
    }

    /** Cancels the job: the builder stops at its next page. */
    public void cancel() {
        pause();
    }

    /** Pausing the build (by the user or by the builder itself) cancels the job. */
    @Override
    public void pause() {
        cancelled = true;
        super.pause();
    }

    @Override
    public boolean isFinished() {
        return ended || super.isFinished();
    }
}
