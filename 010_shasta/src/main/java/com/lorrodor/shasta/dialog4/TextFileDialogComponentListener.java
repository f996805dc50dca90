package com.lorrodor.shasta.dialog4;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Scrolls the text of a {@link TextFileDialog} to its start when the dialog is shown
 * (as TextDialogComponentListener of TextDialog).
 */
class TextFileDialogComponentListener extends ComponentAdapter {
    final TextFileDialog target;

    TextFileDialogComponentListener(TextFileDialog target) {
        this.target = target;
    }

    @Override
    public void componentShown(ComponentEvent event) {
        TextFileDialog.getTextArea(target).scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }
}
