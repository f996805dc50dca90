/*
 * Wraps a ChangeListener in the same way as WaitCursorActionListener, but schedules an
 * editorHelper task built from this listener. The delegate runs on the calling thread, and if it
 * finishes within delayMillis, cancelling the timer keeps the task from running. The finally block
 * resets the component's cursor to Cursors.defaultCursor even if the delegate throws.
 */
package com.lorrodor.shasta.util;

import java.awt.Component;
import java.util.Timer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class WaitCursorChangeListener implements ChangeListener {
	
	final int delayMillis;
	
	final Component component;

	final ChangeListener delegate;

	WaitCursorChangeListener(int _millis,Component _component,ChangeListener _listener) {
		delayMillis = _millis;
		component = _component;
		delegate = _listener;
	}

	@Override
	public void stateChanged(ChangeEvent _event) {
		Timer timer = null;
		try {
			if (delayMillis > 0) {
				editorHelper task = new editorHelper(this);
				timer = new Timer();
				timer.schedule(task,delayMillis);
			}
			delegate.stateChanged(_event);

		} finally {
			if (null != timer) {
				// Timer.cancel stops future runs but does not interrupt a task that has already
				// started.
				timer.cancel();
			}

			component.setCursor(Cursors.defaultCursor);
		}
	}
}
