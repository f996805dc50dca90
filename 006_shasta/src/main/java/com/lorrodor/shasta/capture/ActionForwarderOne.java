/*
 * Forwards every action event it receives to CaptureOptionsPanel.refreshDependentControls for the
 * panel passed at construction, so that panel can refresh its dependent controls.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarderOne implements ActionListener {

	ActionForwarderOne(CaptureOptionsPanel panel) {
		this.owner = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		CaptureOptionsPanel.refreshDependentControls(this.owner);
	}

	final CaptureOptionsPanel owner;
}
