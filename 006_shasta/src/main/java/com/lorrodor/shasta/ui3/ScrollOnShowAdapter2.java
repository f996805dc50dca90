/*
 * Each time the watched component is shown, scrolls the owner TextFileDialog's text area so that
 * its top-left 1x1 rectangle is visible, which returns the view to the start of the text.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ScrollOnShowAdapter2 extends ComponentAdapter {

    ScrollOnShowAdapter2(TextFileDialog textFileDialog) {
        owner = textFileDialog;
    }

    @Override
    public void componentShown(ComponentEvent componentEvent) {
        TextFileDialog.getTextArea(owner)
                .scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }

    final TextFileDialog owner;

}
