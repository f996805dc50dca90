/*
 * Passes a spinner's change events to a wrapped listener, except while one of its arrow buttons is
 * held down. On release one event is sent, so holding an arrow gives one notification instead of
 * one per step.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SpinnerChangeFilter implements ChangeListener {
	private ChangeListener listener;
	private JSpinner spinner;
	private boolean suppressed = false;
	public SpinnerChangeFilter(ChangeListener listener, JSpinner spinner) {
		this.listener = listener;
		this.spinner = spinner;

		// install filter on spinner arrow buttons
		Component[] components = this.spinner.getComponents();
		// Only AbstractButton children get the mouse listener, so the spinner's other children are
		// left alone.
		for (int i=0; i<components.length; i++) {
			if (components[i] instanceof AbstractButton) {
				components[i].addMouseListener(new SpinnerButtonMouseListener(this));
			}
		}
	}

	@Override
	public void stateChanged(ChangeEvent ev) {
		if (!suppressed) {
			listener.stateChanged(ev);
		}
	}

static boolean setSuppressed(SpinnerChangeFilter filter, boolean suppressed) {
	return filter.suppressed = suppressed;
}

static JSpinner getSpinner(SpinnerChangeFilter filter) {
	return filter.spinner;
}

}
