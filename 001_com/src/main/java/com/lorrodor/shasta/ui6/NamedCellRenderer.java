package com.lorrodor.shasta.ui6;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import com.lorrodor.shasta.view.ZoomLevel3;

public final class NamedCellRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {
    final ListHost owner;

    public NamedCellRenderer(ListHost owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        // Call the superclass method first, sets default icons/formatting
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Show the item's label instead of toString().
        if (value != null) {
            this.setText(((ZoomLevel3) value).getLabel());
        }
        // The list is expecting this component returned from the method.
        return this;
    }
}
