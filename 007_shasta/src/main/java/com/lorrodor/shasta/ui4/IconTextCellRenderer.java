/*
 * A list renderer that keeps DefaultListCellRenderer's selection colours and border, then replaces
 * the icon and text with those of a ComboItem.
 */
package com.lorrodor.shasta.ui4;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class IconTextCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 8311861264849517368L;

    private IconTextCellRenderer() {
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The super call runs first so that colours, font and border are set; the text it derives
        // from value is then overwritten.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Each value must be a ComboItem; a null value throws NullPointerException on getIcon.
        ComboItem item = (ComboItem) value;
        setIcon(item.getIcon());
        setText(item.getLabel());
        return this;
    }

    IconTextCellRenderer(ModeSelectorPanel chooser) {
        this();
    }
}
