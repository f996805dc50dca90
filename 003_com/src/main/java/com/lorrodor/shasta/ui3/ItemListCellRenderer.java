/*
 * Renders each Skin in an ItemComboDialog list using its getName2 text and its default icon, built
 * on the standard list cell renderer.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.cache.Skin;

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
        // The superclass call sets the colours, font, border and a default text first; the two
        // calls below replace only the text and icon, so the selection styling is kept.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // The cast assumes every value is a Skin; null fails at getName2.
        Skin layout = (Skin) value;
        this.setText(layout.getName2());
        this.setIcon(layout.getDefaultIcon());
        return this;
    }

    // Lets the owning dialog reach the private constructor.
    ItemListCellRenderer(ItemComboDialog owner, AccessMarker marker) {
        this(owner);
    }
}
