/*
 * List renderer that shows each String entry next to the icon at the same index in the owning
 * panel's icon list.
 */
package com.lorrodor.shasta.settings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class IconCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        String title = (String)value;
        // This is set after the superclass call, so the 3-pixel empty border replaces the one
        // chosen there. The index must be valid in the icon list.
        setBorder(border);
        setText(title);
        setIcon((Icon)ListCardPanel.getIcons(panel).get(index));
        return this;
    }

    IconCellRenderer(ListCardPanel parent) {
        panel = parent;
    }


    private Border border = new EmptyBorder(3, 3, 3, 3);
    final ListCardPanel panel;
}
