package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.view.ToolKind;

class ItemCellRenderer5 extends DefaultListCellRenderer {

    ItemCellRenderer5() {
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected, boolean hasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
        ToolKind type = (ToolKind) value;
        setIcon(type.getIcon());
        setText(type.getLabel());
        return this;
    }

}
