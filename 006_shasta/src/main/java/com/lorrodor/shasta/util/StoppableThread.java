/*
 * An abstract thread with a stop flag: requestStop sets the flag, and run code can poll it through
 * isStopRequested; nothing interrupts the thread.
 */
package com.lorrodor.shasta.util;

public abstract class StoppableThread extends Thread
{
    private boolean stopRequested;
    
    public StoppableThread(final String s) {
        super(s);
        this.stopRequested = false;
    }
    
    public void requestStop() {
        this.stopRequested = true;
    }
    
    public boolean isStopRequested() {
        return this.stopRequested;
    }
}
