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

/**
 * A {@link javax.swing.JSpinner} for values from 0 to 255 that fires a bound property change when its value
 * changes. While a mouse button is held down, changes are collected and fired once on release.
 * 
 */
class ValueSpinner extends JSpinner
	implements MouseListener, ChangeListener
{
	//--Members---------------------------------------------------------------------------------------------

	/** Make compiler happy */
	private static final long serialVersionUID = -5540934236356045576L;

	/** The bound property name. */
	private String propertyName;
	
	/** Flags whether the user is adjusting the value. */
	private boolean adjusting;
	
	/** Keeps the value that can be fired back. */
	private int lastValue;

	//--Constructors----------------------------------------------------------------------------------------
	
	/**
	 * Creates a <code>ValueSpinner</code> object that fires changes under the given property name.
	 * 
	 * @param colorProperty The property to which the spinner refers.
	 */
	public ValueSpinner(String colorProperty) {
		super(new SpinnerNumberModel(0, 0, 255, 1));
		propertyName = colorProperty;
		adjusting = false;
		lastValue = -1;
		addChangeListener(this);
		registerListeners(this);
	}
	
	/*
	 * Recurses through the component hierarchy, attaching the mouse listener to all components.
	 */
	private void registerListeners(JComponent component) {
		boolean debug = (LoggerFactory.stopFlag != 0);
	
		component.addMouseListener(this);
		for (int i = 0; i < component.getComponentCount(); ++i) {
			Component child = component.getComponent(i);
			if (child instanceof JComponent) {
				registerListeners((JComponent) child);
			}
			if (debug) {
				break;
			}
		}
	}

	//--ChangeListener interface----------------------------------------------------------------------------
	
	/*
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent event) {
		if (!adjusting) {
			firePropertyChange(propertyName, null, getValue());
		}
	}

	//--MouseListener interface-----------------------------------------------------------------------------

	/*
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent event) {
	}

	/*
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent event) {
	}

	/*
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent event) {
	}

	/*
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent event) {
		lastValue = ((Integer) getValue()).intValue();
		adjusting = true;
	}

	/*
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent event) {
		adjusting = false;
		int newValue = ((Integer) getValue()).intValue();
		firePropertyChange(propertyName, lastValue, newValue);
		lastValue = newValue;
	}
}
