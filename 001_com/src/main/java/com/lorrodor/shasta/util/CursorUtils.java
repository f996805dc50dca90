/*
 * Static helpers that wrap an action or change listener, together with its component and a delay,
 * in a cursor-handling listener object.
 */
package com.lorrodor.shasta.util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeListener;

/**
 * Provides basic action listeners that set window cursor to WAIT state. 
 */
public final class CursorUtils {

	private CursorUtils() {}
	
	public static final Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
	public static final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	
	public static ActionListener withCursor(Component component, ActionListener listener) {
		// A zero delay is passed on unchanged.
		return withCursorDelay(component, listener, 0);
	}
	
	public static ActionListener withCursorDelay(Component component, ActionListener listener, int delay) {
		return new TimedCursorListener(delay, component, listener);
	}
	
	public static ChangeListener withChangeCursor(Component component, ChangeListener listener, int delay) {
		// Unlike the action listener helpers, change listeners have no zero-delay shortcut, so
		// callers always pass the delay.
		return new TimeoutCursorListener(delay, component, listener);
	}
	
}
