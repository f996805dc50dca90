/*
 * Handles a choice in the dialog's mode combo box by reading the selected QCaptureSettings.Mode
 * and passing it to CaptureControlDialog.setTabMode. It reaches the dialog's private combo box
 * through a static accessor.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * A listener which applies the capture mode chosen in the combo box.
 */
class ModeComboListener implements ActionListener {

	final CaptureControlDialog owner;

	ModeComboListener(CaptureControlDialog owner) {
		this.owner = owner;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public void actionPerformed(ActionEvent event) {
		JComboBox modeCombo = CaptureControlDialog.getModeCombo(owner);
		QCaptureSettings.Mode mode = (QCaptureSettings.Mode) modeCombo.getSelectedItem();
		CaptureControlDialog.setTabMode(owner, mode);
	}

}
