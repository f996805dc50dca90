package com.lorrodor.shasta.util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeListener;

/**
 * <code>CursorUtil</code> wraps listener to one that supports
 * changing the cursor.
 */
public class CursorUtil {

    /** Wait cursor. */    
    public static final Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);

    /** Default cursor. */    
    public static final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    private CursorUtil() {
    }

    /**
     * Wrap the action listener to change the cursor.
     *
     * @param parent Parent that will have the cursor
     * @param actionListener Action listener that wraps cursor change
     * @return action listener that wraps cursor change
     */
    public static ActionListener wrapActionListener(Component parent,
            ActionListener actionListener) {
        return wrapActionListenerWithMode(parent, actionListener, 0);
    }

    /**
     * Wrap the action listener to change the cursor with the given mode.
     *
     * @param parent Parent that will have the cursor
     * @param actionListener Action listener that wraps cursor change
     * @param mode Mode passed to the wrapping listener
     * @return action listener that wraps cursor change
     */
    public static ActionListener wrapActionListenerWithMode(
            Component parent,
            ActionListener actionListener,
            int mode) {

        return new TimedCursorListener(mode, parent, actionListener);
    }

    /**
     * Wrap the change listener to change the cursor.
     *
     * @param parent Parent that will have the cursor
     * @param cl Change listener that wraps cursor change
     * @param timeout Value passed to the wrapping listener
     * @return change listener that wraps cursor change
     */
    public static ChangeListener wrapChangeListener(Component parent,
        ChangeListener cl, int timeout) {

        return new TimeoutCursorListener(timeout, parent, cl);
    }
}
