package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.cache2.PageSet;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class NamedCellRenderer extends DefaultListCellRenderer {


    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        PageSet s = (PageSet)value;
        setText(s.getName2());
        return this;
    }

    NamedCellRenderer() {
    }

}
