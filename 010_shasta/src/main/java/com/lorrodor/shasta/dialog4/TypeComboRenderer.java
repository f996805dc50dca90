package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.rules.LinkType;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each page type name of a PageSettingsDialog's type combo by the description of
 * its type (as 008 dialogs.MapCellRenderer).
 */
class TypeComboRenderer extends DefaultListCellRenderer {
    final PageSettingsDialog owner;

    TypeComboRenderer(PageSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        LinkType type = value == null ? null : owner.pageTypes.get(value);
        if (type != null) {
            setText(type.getDescription());
        }
        return this;
    }
}
