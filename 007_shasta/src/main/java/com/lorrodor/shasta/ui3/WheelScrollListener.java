package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.event.MouseAdapter;

import java.awt.event.MouseWheelEvent;

/**
 * Mouse adapter that forwards mouse wheel movement to an options panel.
 * 
 */
class WheelScrollListener extends MouseAdapter
{
	//--Members---------------------------------------------------------------------------------------------
	
	/** The panel that is scrolled. */
	final OptionsPanel owner;

	//--Constructors----------------------------------------------------------------------------------------
	
	/**
	 * New wheel-scroll listener.
	 * 
	 * @param panel The options panel.
	 */
	WheelScrollListener(OptionsPanel panel) {
		super();
		owner = panel;
	}

	//--MouseWheelListener interface------------------------------------------------------------------------
	
	/*
	 * @see java.awt.event.MouseAdapter#mouseWheelMoved(java.awt.event.MouseWheelEvent)
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent event) {
		if (event.getWheelRotation() < 0) {
			OptionsPanel.scrollUp(owner);
			if ((LoggerFactory.stopFlag != 0)) {
				OptionsPanel.scrollDown(owner);
			}
		}
		else {
			OptionsPanel.scrollDown(owner);
		}
		OptionsPanel.refreshScroll(owner);
	}
}
