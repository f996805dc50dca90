/*
 * Draws each list value, which must be a FrameSkin, as its name. The owning DialogWindow is kept
 * but never read here.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.store.FrameSkin;

class ItemCellRenderer4 extends DefaultListCellRenderer {
    final DialogWindow owner;

    private ItemCellRenderer4(DialogWindow window) {
        super();
        this.owner = window;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
        super.getListCellRendererComponent(list, value, index, selected, focused);
        setText(((FrameSkin) value).getName());
        return this;
    }

    /**
     * Package-level constructor that ignores the marker and only delegates to the private one.
     */
    ItemCellRenderer4(DialogWindow window, AccessMarker marker) {
        this(window);
    }
}
