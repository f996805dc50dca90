package com.lorrodor.shasta.ui6;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class StringCellRenderer extends DefaultListCellRenderer {

    StringCellRenderer() {
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Call the superclass method first, sets default icons/formatting
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // Show the string value itself.
        String str = (String) value;
        this.setText(str);

        // The list is expecting this component returned from the method.
        return this;
    }
}
