package com.lorrodor.shasta.ui4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import com.lorrodor.shasta.ui3.SplashWindow;

/**
 * Shows the splash window on double click
 * 
 */

class DoubleClickAdapter2 extends MouseAdapter {

	/**
	 * Value constructor
	 * 
	 * @param dialog -- About dialog
	 */

	DoubleClickAdapter2(final AboutDialog dialog) {
		super();
		panel = dialog;
	}

	/**
	 * Owning about dialog
	 */

	final AboutDialog panel;

	/**
	 * Show splash screen on double click
	 */

	@Override
	public void mouseClicked(MouseEvent event) {
		if (event.getClickCount() > 1) {
			SplashWindow.showSplash(panel);
		}
	}
}
