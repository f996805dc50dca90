/*
 * Thread that calls owner.notifyClosed() every delay milliseconds until stopPolling is called.
 * pausePolling makes the loop wait on the thread's own monitor; resumePolling and stopPolling
 * notify it, so a waiting loop wakes and rechecks both flags.
 */
package com.lorrodor.shasta.audio;

class PollingThread extends Thread {
    private boolean stopped;
    private boolean paused;
    private int delay;
    final SourceEvent owner;

    /**
     * Creates a new PollingThread object that ticks the owner every delay milliseconds.
     */
    public PollingThread(SourceEvent owner, int delay) {
        super();
        this.owner = owner;
        this.delay = delay;
        stopped = false;
        paused = false;
    }

    public synchronized void pausePolling() {
        paused = true;
        notify();
    }

    public synchronized void resumePolling() {
        paused = false;
        notify();
    }

    public synchronized void stopPolling() {
        stopped = true;
        notify();
    }

    @Override
    public void run() {
        while (!stopped) {
            synchronized (this) {
                // The sleep happens while the monitor is held, so a call to pausePolling,
                // resumePolling or stopPolling blocks until the current sleep of up to delay
                // milliseconds ends.
                if (paused) {
                    try {
                        wait();
                    } catch (Exception ex) {
                    }
                } else {
                    owner.notifyClosed();
                    try {
                        sleep(delay);
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }
}
