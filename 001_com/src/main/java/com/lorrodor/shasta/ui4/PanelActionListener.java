/*
 * Forwards every action event to ActionTarget.refreshVisibility for its target and ignores the
 * event's contents.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to its target.
 * 
 */
class PanelActionListener implements ActionListener {
	
	final ActionTarget target;

	PanelActionListener(ActionTarget target) {
		super();
		this.target = target;
	}

	public void actionPerformed(ActionEvent e) {
		ActionTarget.refreshVisibility(this.target);
	}
}
