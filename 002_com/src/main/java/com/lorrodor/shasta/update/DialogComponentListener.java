package com.lorrodor.shasta.update;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Shows the top of the release notes when the download dialog appears
 * (as 008 config2.DialogResizeListener does for its DownloadDialog).
 */
final class DialogComponentListener extends ComponentAdapter {

	final UpdateDownloadDialog owner;

	DialogComponentListener(UpdateDownloadDialog dialog) {
		owner = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		owner.notesArea.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
	}
}
