/*
 * Thread base class with a stop flag that subclass run loops can poll to end.
 */
package com.lorrodor.shasta.util;

public abstract class StoppableThread extends Thread {
    private boolean stopRequested = false;

    public StoppableThread(String name) {
        super(name);
    }

    public void requestStop() {
        stopRequested = true;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }
}
