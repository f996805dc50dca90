package com.lorrodor.shasta.capture;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A listener which refreshes the dialog when the list selection changes.
 */
class SettingsListSelectionListener implements ListSelectionListener {

	final CaptureDialog panel;

	SettingsListSelectionListener(CaptureDialog panel) {
		this.panel = panel;
	}
	@SuppressWarnings("synthetic-access")
	@Override
	public void valueChanged(ListSelectionEvent event) {
		CaptureDialog.refreshControls(panel);
	}

}
