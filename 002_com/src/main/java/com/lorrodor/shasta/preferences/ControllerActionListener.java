package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to a general preferences panel.
 */

class ControllerActionListener implements ActionListener {

	final GeneralPreferencesPanel controller;

	/**
	 * Constructs a listener for the given panel.
	 */

	ControllerActionListener(GeneralPreferencesPanel controller) {
		this.controller = controller;
	}

	/**
	 * Forwards the event to the panel.
	 */

    @Override
    public void actionPerformed(ActionEvent e) {
        controller.confirmReset();
	}
}
