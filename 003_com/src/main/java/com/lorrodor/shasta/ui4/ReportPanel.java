package com.lorrodor.shasta.ui4;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the capture modes of ModeAndSizePanel's mode combo by icon and label
 * (as 001 ui5.IconTextCellRenderer does for ui5.ViewMode).
 */
final class ReportPanel extends DefaultListCellRenderer {

    ReportPanel(Object unused) {
        super();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        DisplayMode mode = (DisplayMode) value;
        setIcon(mode.getIcon());
        setText(mode.getLabel());
        return this;
    }
}
