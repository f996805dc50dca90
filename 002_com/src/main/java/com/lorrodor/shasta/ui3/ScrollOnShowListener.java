/*
 * Listener that scrolls a TextViewDialog's text area to its top-left corner each time the
 * component is shown, so the text opens at its start.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ScrollOnShowListener extends ComponentAdapter {
    final TextViewDialog target;

    ScrollOnShowListener(TextViewDialog target) {
        super();
        this.target = target;
    }

    @Override
    public void componentShown(ComponentEvent evt) {
        TextViewDialog.getTextArea(target).scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }

}
