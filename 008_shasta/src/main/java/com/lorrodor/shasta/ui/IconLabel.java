/*
 * Shows the image panel's handle icon under the given hand cursor.
 */
package com.lorrodor.shasta.ui;

import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * Label displaying the icon.
 */
class IconLabel extends JLabel {
    final ImagePanel view;

    public IconLabel(ImagePanel view, Cursor handCursor) {
        this.view = view;
        setIcon(ImagePanel.getHandleIcon());
        setCursor(handCursor);
        // Preferred size equals the icon's own width and height, so layouts give the label no
        // extra space.
        setPreferredSize(new Dimension(ImagePanel.getHandleIcon().getIconWidth(), ImagePanel.getHandleIcon().getIconHeight()));
    }
}
