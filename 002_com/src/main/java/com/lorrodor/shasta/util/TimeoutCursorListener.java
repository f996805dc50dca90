/*
 * Wraps another ChangeListener so that each event runs its delegate and then sets the component's
 * cursor back to CursorUtil.defaultCursor. When timeoutMillis is positive, a WaitCursorResetTask
 * is scheduled on a new java.util.Timer before the delegate runs.
 */
package com.lorrodor.shasta.util;

import java.awt.Component;
import java.util.Timer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TimeoutCursorListener implements ChangeListener {
    final int timeoutMillis;
    final Component component;
    final ChangeListener delegate;

    TimeoutCursorListener(int timeoutMillis, Component component, ChangeListener delegate) {
        this.timeoutMillis = timeoutMillis;
        this.component = component;
        this.delegate = delegate;
    }
    public void stateChanged(ChangeEvent ev) {
        Timer timer = null;
        try {
            if (timeoutMillis > 0) {
                WaitCursorResetTask task = new WaitCursorResetTask(this);
                timer = new Timer();
                timer.schedule(task, timeoutMillis);
            }
            delegate.stateChanged(ev);
        } finally {
            // The finally block cancels the timer and restores the cursor even when the delegate
            // throws.
            if (null != timer) {
                timer.cancel();
            }
            component.setCursor(CursorUtil.defaultCursor);
        }

    }
}
