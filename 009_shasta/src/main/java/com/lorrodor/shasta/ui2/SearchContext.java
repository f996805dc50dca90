package com.lorrodor.shasta.ui2;

import javax.swing.SwingUtilities;

/**
 * Polls the state of an audio recorder panel while it is shown: while updates are on,
 * it posts an UpdateStateTask to the event thread every 50 ms (level display while
 * recording, time display while the clip plays, stop at the clip's end).
 */
class SearchContext extends Thread {
    private boolean cancelled = false;
    private boolean paused = true;
    private final Runnable task;
    final AudioRecorderPanel recorder;

    SearchContext(AudioRecorderPanel recorder) {
        super();
        this.recorder = recorder;
        this.task = new UpdateStateTask(this, recorder);
    }

    /** Suspends the updates until startUpdates is called. */
    public synchronized void stopUpdates() {
        this.paused = true;
        this.notify();
    }

    /** Resumes the updates. */
    public synchronized void startUpdates() {
        this.paused = false;
        this.notify();
    }

    /** Ends the thread. */
    public synchronized void cancel() {
        this.cancelled = true;
        this.notify();
    }

    @Override
    public void run() {
        while (true) {
            synchronized (this) {
                if (this.cancelled) {
                    return;
                }
                if (this.paused) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
            }
            SwingUtilities.invokeLater(this.task);
            try {
                sleep(50L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
