package com.lorrodor.shasta.util;

import java.awt.Component;
import java.util.Timer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A proxy for a standard ChangeListener that calls the delegate event handler
 * and resets the component's cursor when the event handling completes.
 *
 * If a timeout is given, a cursor reset task is scheduled for that many
 * milliseconds while the delegate runs, and cancelled once it returns.
 */
class BusyCursorListener implements ChangeListener {

    final int timeoutMillis;
    final Component component;
    final ChangeListener delegate;

    BusyCursorListener(final int timeoutMillis, final Component component, final ChangeListener delegate) {
        this.timeoutMillis = timeoutMillis;
        this.component = component;
        this.delegate = delegate;
    }

    public void stateChanged(final ChangeEvent event) {
        Timer resetCursorTask = null;
        try {
            if (timeoutMillis > 0) {
                final CursorResetTask resetTask = new CursorResetTask(this);
                resetCursorTask = new Timer();
                resetCursorTask.schedule(resetTask, timeoutMillis);
            }
            this.delegate.stateChanged(event);
        } finally {
            if (null != resetCursorTask) {
                resetCursorTask.cancel();
            }
            component.setCursor(Cursors.DEFAULT);
        }
    }

}
