package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.cache3.ButtonLayout;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ItemListCellRenderer extends DefaultListCellRenderer {
    final ItemComboDialog owner;

    private ItemListCellRenderer(ItemComboDialog owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        ButtonLayout layout = (ButtonLayout) value;
        this.setText(layout.getDisplayName());
        this.setIcon(layout.getIcon());
        return this;
    }

    // Lets the owning dialog reach the private constructor.
    ItemListCellRenderer(ItemComboDialog owner, AccessMarker marker) {
        this(owner);
    }
}
