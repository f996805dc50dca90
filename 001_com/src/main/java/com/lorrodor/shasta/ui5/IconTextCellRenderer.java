/*
 * Draws each list entry as a ViewMode's icon and label: DefaultListCellRenderer first sets
 * selection colours, font and border, then its icon and text are replaced.
 */
package com.lorrodor.shasta.ui5;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public final class IconTextCellRenderer extends DefaultListCellRenderer {

    public IconTextCellRenderer() {
    }

    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index,
                                           isSelected, cellHasFocus);
        // Every value must be a ViewMode; null fails at getIcon with NullPointerException and any
        // other type throws ClassCastException.
        ViewMode mode = (ViewMode) value;
        setIcon(mode.getIcon());
        setText(mode.getLabel());
        return this;
    }
}
