/*
 * Renders list cells for Page values as the page's icon and name inside a 3-pixel empty border,
 * keeping the default selection colors from DefaultListCellRenderer.
 */
package com.lorrodor.shasta.database;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.document2.Page;

class PlainItemRenderer extends DefaultListCellRenderer {
    private Border border = new EmptyBorder(3, 3, 3, 3);

    private PlainItemRenderer() {

    }

    PlainItemRenderer(AccessMarker marker) {
        this();
    }

    @Override
    public Component getListCellRendererComponent(
            JList list, Object value, int justify, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, justify, isSelected, cellHasFocus);
        // Any value that is not a Page throws ClassCastException.
        Page page = (Page) value;
        setBorder(border);
        setIcon(page.getIcon());
        setText(page.getName());

        return this;
    }
}
