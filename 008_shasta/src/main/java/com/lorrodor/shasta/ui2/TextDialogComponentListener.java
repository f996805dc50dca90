package com.lorrodor.shasta.ui2;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Scrolls the text of a {@link TextDialog} to its start when the dialog is shown
 * (as 010 dialog4.TextDialogComponentListener does for its TextDialog).
 */
class TextDialogComponentListener extends ComponentAdapter {
    final TextDialog target;

    TextDialogComponentListener(TextDialog target) {
        this.target = target;
    }

    @Override
    public void componentShown(ComponentEvent evt) {
        TextDialog.getTextArea(target).scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }
}
