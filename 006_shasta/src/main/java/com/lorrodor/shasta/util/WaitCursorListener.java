package com.lorrodor.shasta.util;

import java.awt.Component;
import java.util.Timer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes change events on to a delegate, scheduling a timer task that runs
 * if the delegate takes longer than the given delay, and resets the cursor
 * of the target component afterward.
 */
final class WaitCursorListener implements ChangeListener {

    final int timeoutMillis;
    final Component cursorTarget;
    final ChangeListener delegate;
    
    WaitCursorListener(int timeoutMillis, Component cursorTarget, ChangeListener delegate) {
        this.timeoutMillis = timeoutMillis;
        this.cursorTarget = cursorTarget;
        this.delegate = delegate;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        
        Timer cursorTimer = null;
        
        try {
            if (timeoutMillis > 0) {
                WaitCursorTimerTask task = new WaitCursorTimerTask(this);
                cursorTimer = new Timer();
                cursorTimer.schedule(task, timeoutMillis);
            }
            
            delegate.stateChanged(e);
        }
        finally {
            if (null != cursorTimer) {
                cursorTimer.cancel();
            }
            cursorTarget.setCursor(CursorUtil.waitCursor);
        }
    }
}
