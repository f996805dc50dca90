package com.lorrodor.shasta.config2;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Shows the top of the release notes when the download dialog appears
 * (as the update dialog's ScrollOnShowListener in 003 update does for its text view).
 */
final class DialogResizeListener extends ComponentAdapter {

    final DownloadDialog owner;

    DialogResizeListener(DownloadDialog dialog) {
        owner = dialog;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        owner.logArea.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }
}
