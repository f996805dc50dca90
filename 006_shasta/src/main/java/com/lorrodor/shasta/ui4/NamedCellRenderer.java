/*
 * Renders ZoomLevel3 values by their label, keeping selection and focus colours from
 * DefaultListCellRenderer.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.view.ZoomLevel3;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class NamedCellRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {
    final TimingOptionsPanel model;

    public NamedCellRenderer(TimingOptionsPanel model) {
        this.model = model;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Each value must be a ZoomLevel3, or the cast throws ClassCastException.
        setText(((ZoomLevel3) value).getLabel());
        return this;
    }
}
