package com.lorrodor.shasta.ui3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Requests the focus for the path field of a window when it is shown.
 */
class FocusOnShowAdapter2 extends ComponentAdapter {
	final FileImportDialog window;

	/**
	 * Construct a new object.
	 * 
	 * @param window
	 *            the window whose path field receives the focus
	 */
	FocusOnShowAdapter2(final FileImportDialog window) {
		this.window = window;
	}

	/**
	 * Request focus for the path field of the window.
	 * 
	 * @param e
	 *            the ComponentEvent of the component being shown
	 */
	@Override
	public void componentShown(final ComponentEvent e) {
		FileImportDialog.getPathField(window).requestFocus();
	}
}
