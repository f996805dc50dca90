/*
 * Renders each String list entry with an icon from the PagedListPanel it was built with, picking
 * the icon by row index. Each cell gets a 3-pixel empty border.
 */
package com.lorrodor.shasta.ui4;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class IconListCellRenderer extends DefaultListCellRenderer {
    final PagedListPanel source;
    /**
     * The single renderer paints every cell, so one border instance serves them all.
     */
    private Border border = new EmptyBorder(3, 3, 3, 3);

    IconListCellRenderer(PagedListPanel source) {
        this.source = source;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The super call sets selection and focus colours; the border, text and icon are then
        // replaced.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        String selection = (String) value;
        setBorder(border);
        setText(selection);
        // The icon is matched to the row by index, so the icon list must follow the model's order
        // and be at least as long.
        setIcon((Icon) PagedListPanel.getIcons(source).get(index));
        return this;
    }
}
