/*
 * Draws each Node value in a list as its selected icon and display name, padded by a 3-pixel empty
 * border.
 */
package com.lorrodor.shasta.action;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.view.Node;

class ListItemRenderer extends DefaultListCellRenderer {
    private Border border = new EmptyBorder(3, 3, 3, 3);

    ListItemRenderer() {
    }

    @Override // javax.swing.ListCellRenderer
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setBorder(this.border);
        Node item = (Node) value;
        // Null values skip the node lookups and keep whatever the superclass call set.
        if (item != null) {
            setIcon(item.getSelectedIcon());
            setText(item.getDisplayName());
        }
        return this;
    }
}
