package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.rules.LinkType;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each link type name of the panel's combo by the description of its type
 * (as 008 dialogs.MapCellRenderer).
 */
class LinkTypeRenderer extends DefaultListCellRenderer {
    final LinkEditorPanel owner;

    LinkTypeRenderer(LinkEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value != null) {
            LinkType type = LinkEditorPanel.getDocuments(owner).get(value);
            if (type != null) {
                setText(type.getDescription());
            }
        }
        return this;
    }
}
