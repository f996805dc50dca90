/*
 * Renders Node entries in a list with the node's selected icon and display name inside a 3-pixel
 * empty border.
 */
package com.lorrodor.shasta.action;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.view.Node;

class ItemCellRenderer2 extends DefaultListCellRenderer {
    private Border border = new EmptyBorder(3, 3, 3, 3);

    ItemCellRenderer2() {
    }

    @Override // javax.swing.ListCellRenderer
    public Component getListCellRendererComponent(JList list, Object object, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, object, index, isSelected, cellHasFocus);
        setBorder(this.border);
        Node item = (Node) object;
        // A null entry keeps the text and icon set by the default renderer, which for null is
        // empty text.
        if (item != null) {
            setIcon(item.getSelectedIcon());
            setText(item.getDisplayName());
        }
        return this;
    }
}
