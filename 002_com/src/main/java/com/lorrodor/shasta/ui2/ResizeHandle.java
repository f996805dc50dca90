/*
 * Label that shows ResizableBox's handle icon with the given cursor, sized to the icon.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.JLabel;

class ResizeHandle extends JLabel {

    public ResizeHandle(ResizableBox owner, Cursor cursor) {
        this.owner = owner;
        setIcon(ResizableBox.getHandleIcon());
        setCursor(cursor);
        // With no icon, the preferred size is left to the label's default.
        if (ResizableBox.getHandleIcon() != null) setPreferredSize(new Dimension(ResizableBox.getHandleIcon().getIconWidth(),
                ResizableBox.getHandleIcon().getIconHeight()));
    }

    final ResizableBox owner;

}
