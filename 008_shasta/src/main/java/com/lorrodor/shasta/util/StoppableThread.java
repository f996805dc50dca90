package com.lorrodor.shasta.util;

/**
 * Abstract class for implementing threads that can be stopped with a
 * flag.
 */
public abstract class StoppableThread extends Thread {

    /**
     * A flag that is set to indicate the thread should stop.
     */
    private boolean stopRequested = false;

    /**
     * Create a stoppable thread with a name.
     *
     * @param name The thread name.
     */
    public StoppableThread(String name) {
        super(name);
    }

    /**
     * Set the stop flag.
     */
    public void requestStop() {
        stopRequested = true;
    }

    /**
     * Check if a stop was requested. This method returns true if the
     * stop flag is set.
     *
     * @return True if stopped, false otherwise.
     */
    public boolean isStopRequested() {
        return stopRequested;
    }
}
