/*
 * Wraps an ActionListener so that a task built from this listener is scheduled on a
 * java.util.Timer to run after delayMillis while the delegate runs on the calling thread. If the
 * delegate returns first, the timer is cancelled and the task never runs; in every case the
 * component's cursor is reset to CursorUtil.defaultCursor.
 */
package com.lorrodor.shasta.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

final class TimedCursorListener implements ActionListener {

        final int delayMillis;
        final Component component;
        final ActionListener delegate;

        TimedCursorListener(int delayMillis, Component component, ActionListener delegate) {
                this.delayMillis = delayMillis;
                this.component = component;
                this.delegate = delegate;
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
                Timer timer = null;
                try {
                        // A delay of zero or less skips the timer, so no task is scheduled at all.
                        if (delayMillis > 0) {
                                final WaitCursorTask task = new WaitCursorTask(this);
                                timer = new Timer();
                                timer.schedule(task, delayMillis);
                        }
                        delegate.actionPerformed(ae);
                } finally {
                        // The finally block runs even if the delegate throws; cancel stops the
                        // timer's background thread, but a task that has already started is not
                        // interrupted.
                        if (null != timer) {
                                timer.cancel();
                        }
                        component.setCursor(CursorUtil.defaultCursor);
                }
        }
}
