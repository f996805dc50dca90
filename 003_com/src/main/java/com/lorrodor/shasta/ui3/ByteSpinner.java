/*
 * Spinner for values 0 to 255 that reports edits as property change events under the name given at
 * construction. While a mouse button is held down on it or on any child component, the
 * step-by-step changes are held back, and the release fires one event from the value at press to
 * the final value.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ByteSpinner extends JSpinner implements MouseListener, ChangeListener
{
	// fields

	private String propertyName;
	/**
	 * True between a press and its release; stateChanged stays silent while it is set.
	 */
	private boolean dragging;
	private int valueAtPress;

	// creation

	public ByteSpinner(String propertyName)
	{
		super(new SpinnerNumberModel(0, 0, 255, 1));
		this.propertyName = propertyName;
		dragging = false;
		valueAtPress = -1;

		addChangeListener(this);
		// Presses land on the arrow buttons and editor rather than on the spinner itself, so every
		// JComponent descendant present now gets the listener; children added later get none.
		registerMouseListeners(this);
	}

	private void registerMouseListeners(JComponent component)
	{
		component.addMouseListener(this);

		for (int i = 0; i < component.getComponentCount(); i++)
		{
			Component child = component.getComponent(i);
			if (child instanceof JComponent)
			{
				registerMouseListeners((JComponent)child);
			}
		}
	}

	// ChangeListener implementation

	@Override
	public void stateChanged(ChangeEvent event)
	{
        if (!dragging)
        {
            Object value = getValue();
			// A null old value makes the event fire even when the value did not change.
			firePropertyChange(propertyName, null, value);
		}
	}

	// MouseListener implementation

	@Override
	public void mouseClicked(MouseEvent event)
	{

	}

	@Override
	public void mouseEntered(MouseEvent event)
	{

	}

	@Override
	public void mouseExited(MouseEvent event)
	{

	}

	@Override
	public void mousePressed(MouseEvent event)
	{
        valueAtPress = ((Integer)getValue()).intValue();
		dragging = true;
	}

	@Override
	public void mouseReleased(MouseEvent event)
	{
		dragging = false;

        int value = ((Integer)getValue()).intValue();
        // The int overload drops the event when the press and release values are equal, so a press
        // that changed nothing reports nothing.
        firePropertyChange(propertyName, valueAtPress, value);
        valueAtPress = value;
	}
}
