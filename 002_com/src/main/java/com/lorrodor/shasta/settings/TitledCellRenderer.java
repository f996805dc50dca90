/*
 * List renderer that shows each SkinDescriptor entry by its title, keeping the default colours set
 * by the superclass.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.layout.SkinDescriptor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class TitledCellRenderer extends DefaultListCellRenderer {


    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Values must be SkinDescriptor instances; anything else throws ClassCastException.
        SkinDescriptor s = (SkinDescriptor)value;
        setText(s.getTitle());
        return this;
    }

    TitledCellRenderer() {
    }

}
