/*
 * Renders list entries that must be DisplayMode values. The superclass call applies the selection
 * colours and focus border, then the icon and text are replaced with the mode's own, and this one
 * shared label is returned.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.diagram.DisplayMode;

class ItemCellRenderer5 extends DefaultListCellRenderer {

    ItemCellRenderer5() {
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected, boolean hasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
        DisplayMode type = (DisplayMode) value;
        setIcon(type.getIcon());
        setText(type.getName());
        return this;
    }

}
