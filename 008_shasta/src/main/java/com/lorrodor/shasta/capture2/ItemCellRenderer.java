/*
 * List renderer that shows each SizePreset's icon and label, keeping the default selection colours
 * and focus handling from DefaultListCellRenderer.
 */
package com.lorrodor.shasta.capture2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ItemCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // The list must hold only SizePreset values; any other type throws ClassCastException.
        SizePreset preset = (SizePreset) value;
        setIcon(preset.getIcon());
        setText(preset.getLabel());
        return this;
    }

}
