/*
 * Forwards every action event to ProgressPanel.beginCapture for the panel given at construction,
 * ignoring the event's contents.
 */
package com.lorrodor.shasta.picker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {
	final ProgressPanel target;
	
	ActionForwarder(ProgressPanel target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent e) {
		ProgressPanel.beginCapture(target);
	}
}
