/*
 * Window listener that records a close as a cancel when a StandardDialog closes with neither
 * cancel() nor accept() having run, such as through the window's close button.
 */
package com.lorrodor.shasta.filechooser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

	final StandardDialog dialog;

	DialogCloseListener(StandardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosed(WindowEvent event) {
		if (! dialog.isCancelled() && ! dialog.isAccepted()) {
			dialog.cancel();
		}
	}

}
