package com.lorrodor.shasta.database;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.document2.FileRef;

/**
 * Shows a control kind in the type list by its icon and name.
 */
class TypeCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof FileRef) {
            FileRef kind = (FileRef) value;
            setIcon(kind.getIcon());
            setText(kind.getName());
        }
        return this;
    }
}
