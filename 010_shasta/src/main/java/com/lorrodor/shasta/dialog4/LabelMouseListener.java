package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.ui3.SplashWindow;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the splash window when the about dialog's logo is double-clicked.
 */
class LabelMouseListener extends MouseAdapter {
	final AboutDialog dialog;

	LabelMouseListener(AboutDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		if (event.getClickCount() > 1) {
			SplashWindow.showSplash(dialog);
		}
	}
}
