/*
 * Wraps an ActionListener and runs it on the calling thread. It first schedules a PresetItem task
 * built from this listener to run after delayMillis on a java.util.Timer thread. When the delegate
 * returns or throws, the finally block cancels the timer and sets the component's cursor to
 * Cursors.defaultCursor. For example, with a delay of 300 ms, a delegate that takes 100 ms
 * finishes before the task is due, and cancel stops the task from running.
 */
package com.lorrodor.shasta.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

final class WaitCursorActionListener implements ActionListener {
	
	final int delayMillis;
	
	final Component component;

	final ActionListener delegate;

	WaitCursorActionListener(int _millis,Component _component,ActionListener _listener) {
		delayMillis = _millis;
		component = _component;
		delegate = _listener;
	}

	@Override
	public void actionPerformed(ActionEvent _event) {
		Timer timer = null;
		try {
			// A delay of zero or less schedules nothing and only the cursor reset happens.
			if (delayMillis > 0) {
				PresetItem task = new PresetItem(this);
				timer = new Timer();
				timer.schedule(task,delayMillis);
			}
			delegate.actionPerformed(_event);

		} finally {
			if (null != timer) {
				timer.cancel();
			}

			component.setCursor(Cursors.defaultCursor);
		}
	}
}
