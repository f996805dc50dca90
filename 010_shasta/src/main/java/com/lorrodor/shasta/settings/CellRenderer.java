package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.diagram.Node;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Shows each element of an element combo by its icon and name
 * (as 006 settings.SourceCellRenderer, on diagram nodes).
 */
class CellRenderer extends DefaultListCellRenderer {
    private final Border border = new EmptyBorder(3, 3, 3, 3);

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setBorder(border);
        Node node = (Node) value;
        if (node != null) {
            setIcon(node.getIcon());
            setText(node.getDisplayName());
        }
        return this;
    }
}
