package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.diagram.ZoomLevel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the zoom levels of the timing panel's mode combo by their labels.
 */
final class ModeRenderer extends DefaultListCellRenderer {

    final TimingPanel owner;

    ModeRenderer(TimingPanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof ZoomLevel) {
            setText(((ZoomLevel) value).getLabel());
        }
        return this;
    }
}
