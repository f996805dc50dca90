package com.lorrodor.shasta.dialog4;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.cache.Skin;

/**
 * Shows each skin of the format combo of a {@link SizeChooserDialog} by its name.
 */
class ItemRenderer extends DefaultListCellRenderer {
    final SizeChooserDialog owner;

    ItemRenderer(SizeChooserDialog owner, Object unused) {
        super();
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
        super.getListCellRendererComponent(list, value, index, selected, focused);
        setText(((Skin) value).getName2());
        return this;
    }
}
