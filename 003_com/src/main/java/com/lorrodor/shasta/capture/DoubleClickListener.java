/*
 * Turns a double click on the settings dialog into a capture of the selector's current bounds.
 */
package com.lorrodor.shasta.capture;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickListener extends MouseAdapter {

	final SettingsDialog dialog;
	DoubleClickListener(SettingsDialog settingsdialog) {
		super();
		dialog = settingsdialog;
	}

	@Override
	public void mouseClicked(MouseEvent mouseevent) {
		if (mouseevent.getClickCount() > 1) {
			// The dialog is hidden before the bounds are read and the capture starts.
			dialog.setVisible(false);
			Rectangle rectangle = SettingsDialog.getSelector(dialog).getSelectedBounds();
			dialog.runCapture(new CaptureSelection(dialog, rectangle));
		}
	}
}
