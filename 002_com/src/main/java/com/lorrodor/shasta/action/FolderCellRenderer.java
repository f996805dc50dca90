/*
 * Shows each Page in a list by its selected icon and its name, padded by 3 pixels on every side.
 */
package com.lorrodor.shasta.action;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.view.Page;

/**
 * A renderer for page objects.
 * 
 */
class FolderCellRenderer extends DefaultListCellRenderer {

    private Border border = new EmptyBorder(3, 3, 3, 3);
    
    @Override
    public Component getListCellRendererComponent(final JList list, final Object value,
            final int index, final boolean isSelected, final boolean hasFocus) {
        // The superclass call sets the selection colours and font first. Text and icon are then
        // replaced below.
        super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
        // Expects every list value to be a non-null Page.
        Page page = (Page) value;
        setBorder(border);
        setIcon(page.getSelectedIcon());
        setText(page.getName());
        return this;
    }

}
