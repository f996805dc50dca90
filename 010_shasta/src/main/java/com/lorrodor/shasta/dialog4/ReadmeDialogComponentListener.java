package com.lorrodor.shasta.dialog4;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Scrolls the text of a {@link ReadmeDialog} to its start when the dialog is shown.
 */
class ReadmeDialogComponentListener extends ComponentAdapter {
    final ReadmeDialog target;

    ReadmeDialogComponentListener(ReadmeDialog target) {
        super();
        this.target = target;
    }

    @Override
    public void componentShown(ComponentEvent evt) {
        ReadmeDialog.getTextArea(target).scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }
}
