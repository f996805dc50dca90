/*
 * Named base thread whose subclasses poll isStopRequested to end their own work once requestStop
 * has been called.
 */
package com.lorrodor.shasta.util;

/** Thread with requestStop support. */
public abstract class StoppableThread extends Thread {

    private boolean stopRequested = false;

    public StoppableThread(String name) {
	super(name);
    }

    public void requestStop() {
	this.stopRequested = true;
    }

    public boolean isStopRequested() {
	return this.stopRequested;
    }
}
