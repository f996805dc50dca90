package com.lorrodor.shasta.database;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * Renders an OptionItem of the ImagePickerDialog placement list: its icon
 * with its name below (as the 002 ui3.ImageItemCellRenderer lays them out).
 */
class OptionCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof OptionItem) {
            OptionItem item = (OptionItem) value;
            setIcon(item.getIcon());
            setText(item.getName());
            setToolTipText(item.getName());
        }
        setHorizontalAlignment(SwingConstants.CENTER);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        return this;
    }
}
