/*
 * Renders list entries that are ElementType values as their title and icon, with three pixels of
 * padding on every side.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.ui.ElementType;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class OptionCellRenderer extends DefaultListCellRenderer {
    private Border border;

    private OptionCellRenderer() {
        super();
        border = new EmptyBorder(3, 3, 3, 3);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass call applies selection and focus colours first; the text and icon set
        // afterwards replace its choices, and this same component is returned for every cell.
        super.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus);

        ElementType item = (ElementType) value;

        setBorder(border);
        setText(item.getTitle());
        setIcon(item.getIcon());

        return this;
    }

    OptionCellRenderer(ItemChooserDialog unused) {
        this();
    }

}
