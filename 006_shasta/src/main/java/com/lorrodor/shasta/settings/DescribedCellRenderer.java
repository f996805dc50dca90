package com.lorrodor.shasta.settings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * The cell renderer class allows the UI to show more information describe about
 * the contents of each item in the list.
 * 
 */

class DescribedCellRenderer extends DefaultListCellRenderer {

    private Border border;

    private DescribedCellRenderer() {
        border = new EmptyBorder(3, 3, 3, 3);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected,
            cellHasFocus);
        ActionPosition placement = (ActionPosition) (value);
        setBorder(border);
        setText(placement.getDescription());
        setIcon(ActionGroup.icon);
        return (this);
    }

    DescribedCellRenderer(ItemEditDialog owner) {
        this();
    }

}
