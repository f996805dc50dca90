/*
 * Wraps a Swing action or change listener so the owner component can show a wait cursor while the
 * wrapped listener runs. When delay is positive, each event starts a fresh java.util.Timer that
 * sets the wait cursor after delay milliseconds. The finally block cancels that timer and restores
 * the default cursor, whether the listener returned or threw. With delay 200, a listener that
 * finishes in 50 ms never shows the wait cursor, while one that takes 500 ms shows it from about
 * 200 ms until it ends.
 */
package com.lorrodor.yodeler.util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Utility to manage cursor with small delay before wait state is shown
 */
public final class QCursorController {

    /**
     * Shared cursor instances set by every wrapper. The finally blocks always end on the default
     * cursor, so whatever cursor the owner had before the event is not put back.
     */
    public static final Cursor waitCursor_ = new Cursor(Cursor.WAIT_CURSOR);
    public static final Cursor defaultCursor_ = new Cursor(Cursor.DEFAULT_CURSOR);

    private QCursorController() {
    }

    /**
     * A delay of 0 skips the timer entirely, so the wait cursor is never shown and only the reset
     * to the default cursor after the listener remains.
     */
    public static ActionListener create(final Component owner, final ActionListener listener) {
      return QCursorController.createActionListener(owner, listener, 0);
    }

    public static ActionListener createActionListener(
            final Component owner,
            final ActionListener listener,
            final int delay
    ) {
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                Timer timer = null;
                try {
                    if ( delay > 0 ) {
                        TimerTask task = new TimerTask() {
                            public void run() {
                                owner.setCursor(QCursorController.waitCursor_);
                            }
                        };
                        timer = new Timer();
                        timer.schedule(task, delay);
                    }
                    listener.actionPerformed(event);
                } finally {
                    if ( null != timer ) {
                        timer.cancel();
                    }
                    owner.setCursor(QCursorController.defaultCursor_);
                }
            }
        };
        return actionListener;
    }

    public static ChangeListener createChangeListener(Component owner, final ChangeListener listener, final int delay) {
        ChangeListener changeListener = new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                Timer timer = null;
                try {
                    if ( delay > 0 ) {
                        TimerTask task = new TimerTask() {
                            public void run() {
                                owner.setCursor(QCursorController.waitCursor_);
                            }
                        };
                        timer = new Timer();
                        timer.schedule(task, delay);
                    }
                    listener.stateChanged(event);
                } finally {
                    if ( null != timer ) {
                        timer.cancel();
                    }
                    owner.setCursor(QCursorController.defaultCursor_);
                }
            }
        };
        return changeListener;
    }



}
