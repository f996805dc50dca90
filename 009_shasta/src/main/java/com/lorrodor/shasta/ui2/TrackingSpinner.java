/*
 * An integer spinner from 0 to 255 that reports its value as a property change named by
 * propertyName. Changes made while no mouse button is held fire at once with a null old value.
 * While a button is held on the spinner or any child present at construction, changes are muted.
 * On release, a single event fires from the pressed value to the final value.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TrackingSpinner extends JSpinner implements MouseListener, ChangeListener {

	private String propertyName;
	private boolean adjusting;
	private int pressedValue;

	public TrackingSpinner(String propertyName) {
		super(new SpinnerNumberModel(0, 0, 255, 1));

		this.propertyName = propertyName;
		adjusting = false;
		pressedValue = -1;

		addChangeListener(this);

		// add mouse listener to inner components
		attachMouseListener(this);
	}

	/**
	 * Registers this spinner as mouse listener on the given component
	 * and all of its nested components.
	 */
	private void attachMouseListener(JComponent current) {
		current.addMouseListener(this);

		for (int i = 0; i < current.getComponentCount(); i++) {
			Component inner = current.getComponent(i);
			if (inner instanceof JComponent) {
				attachMouseListener((JComponent) inner);
			}
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (!adjusting) {
			firePropertyChange(propertyName, null, getValue());
		}
	}

	/** empty stub */
	@Override
	public void mouseClicked(MouseEvent e) {}

	/** empty stub */
	@Override
	public void mouseEntered(MouseEvent e) {}

	/** empty stub */
	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {
		// Remembers the value at press time. For example, if the value is 10 at press and 13 at
		// release, stateChanged fires nothing and mouseReleased fires one event from 10 to 13.
		pressedValue = ((Integer) getValue()).intValue();
		adjusting = true;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		adjusting = false;

		int value = ((Integer) getValue()).intValue();
		// With int arguments, no event fires when the value is unchanged since the press.
		firePropertyChange(propertyName, pressedValue, value);

		pressedValue = value;
	}

}
