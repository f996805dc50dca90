/*
 * Integer spinner, 0 to 255 in steps of 1, that reports value changes as property changes under
 * the name it is given. While a mouse button is held on it, the per-step change events are held
 * back, and one event from the pressed value to the released value fires on release.
 */
package com.lorrodor.shasta.database;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DragSpinner extends JSpinner implements MouseListener, ChangeListener
{
	// Member fields
	
	private String propertyName;
	private boolean dragging;
	private int pressedValue;

	// Constructors and finalizers

	public DragSpinner(String propertyName)
	{
		super(new SpinnerNumberModel(0, 0, 255, 1));
		this.propertyName = propertyName;
		
		dragging = false;
		pressedValue = -1;
		
		addChangeListener(this);
		
		// Mouse listeners go on the spinner and on every JComponent child present now, such as its
		// editor and arrow buttons, so a press anywhere inside starts drag mode.
		registerListeners(this);
	}
	
	// Public methods

	public void stateChanged(ChangeEvent e)
	{
		if (!dragging)
		{
			firePropertyChange(propertyName, null, getValue());
		}
	}
	
	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		pressedValue = ((Integer) getValue()).intValue();
		dragging = true;
	}

	public void mouseReleased(MouseEvent e)
	{
		dragging = false;
		int currentValue = ((Integer) getValue()).intValue();
		
		// The int overload fires nothing when both values are equal, so a press that ends on the
		// starting value sends no event.
		firePropertyChange(propertyName, pressedValue, currentValue);
		pressedValue = currentValue;
	}
	
	// Private methods
	
	private void registerListeners(JComponent component)
	{
		component.addMouseListener(this);
		
		for (int loop = 0; loop < component.getComponentCount(); loop++)
		{
			Component child = component.getComponent(loop);
			
			if (child instanceof JComponent)
			{
				registerListeners((JComponent) child);
			}
		}
	}
}
