/*
 * A 0 to 255 integer spinner that reports its value as a property change under the given property
 * name. Ordinary value changes fire at once with a null old value. While a mouse button is held on
 * the spinner or its children, those changes are suppressed, and the release fires a single change
 * from the pressed value to the final one.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DragValueSpinner extends JSpinner implements MouseListener, ChangeListener {
	private String propertyName;
	private boolean dragging;
	private int lastValue;

	public DragValueSpinner(String propertyName) {
		super(new SpinnerNumberModel(0, 0, 255, 1));
		this.propertyName = propertyName;
		this.dragging = false;
		this.lastValue = -1;
		addChangeListener(this);
		registerMouseListeners(this);
	}

	/**
	 * Recursively adds this listener to the spinner and every nested JComponent child, so that
	 * presses on the editor or arrow buttons also mark a drag. It runs only at construction.
	 */
	private void registerMouseListeners(JComponent component) {
		int k = LoggerFactory.stopFlag;
		component.addMouseListener(this);
		int i = 0;
		while (i < component.getComponentCount()) {
			Component child = component.getComponent(i);
			if (child instanceof JComponent)
				registerMouseListeners((JComponent)child);
			i++;
			if (k != 0)
				break;
		}
	}

	public void stateChanged(ChangeEvent e) {
		if (!this.dragging)
			firePropertyChange(this.propertyName, null, getValue());
	}

	public void mouseClicked(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {
		this.lastValue = ((Integer)getValue()).intValue();
		this.dragging = true;
	}

	public void mouseReleased(MouseEvent e) {
		this.dragging = false;
		int currentValue = ((Integer)getValue()).intValue();
		// Component.firePropertyChange skips equal int values, so a click that leaves the value
		// unchanged reports nothing.
		firePropertyChange(this.propertyName, this.lastValue, currentValue);
		this.lastValue = currentValue;
	}
}
