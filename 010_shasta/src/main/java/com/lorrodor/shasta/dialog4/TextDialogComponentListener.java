package com.lorrodor.shasta.dialog4;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Scrolls the text of a {@link TextDialog} to its start when the dialog is shown.
 */
class TextDialogComponentListener extends ComponentAdapter {
    final TextDialog target;

    TextDialogComponentListener(TextDialog target) {
        super();
        this.target = target;
    }

    @Override
    public void componentShown(ComponentEvent evt) {
        TextDialog.getEditor(target).scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }
}
