/*
 * List renderer that shows each Project entry by its name, keeping the default colours set by the
 * superclass.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.project.Project;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class NamedCellRenderer extends DefaultListCellRenderer {


    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Values must be Project instances; anything else throws ClassCastException.
        Project s = (Project)value;
        setText(s.getName());
        return this;
    }

    NamedCellRenderer() {
    }

}
