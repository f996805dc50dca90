package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.view.ProfileItem;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Shows a profile entry of a combo by its name and icon
 * (as 006 ui3.BorderedCellRenderer).
 */
class ProfileItemRenderer extends DefaultListCellRenderer {
    private final Border border = new EmptyBorder(3, 3, 3, 3);

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof ProfileItem) {
            ProfileItem item = (ProfileItem) value;
            setBorder(border);
            setText(item.getName());
            setIcon(item.getIcon());
        }
        return this;
    }
}
