/*
 * Renders list values that are Nodes, using each node's selected icon and display name with 3 px
 * padding.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.view.Node;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

final class ProfileCellRenderer extends DefaultListCellRenderer {
    private Border border = new EmptyBorder(3, 3, 3, 3);

    private ProfileCellRenderer() {
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object valObj, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, valObj, index, isSelected, cellHasFocus);

        setBorder(border);
        Node node = (Node) valObj;
        // For a null value, only the default renderer's text and icon remain; the cast itself does
        // not throw on null.
        if (node != null) {
            setIcon(node.getSelectedIcon());
            setText(node.getDisplayName());
        }
        return this;
    }

    /**
     * The owner argument is ignored; it only gives ListSelectionHandler access to the private
     * constructor.
     */
    ProfileCellRenderer(ListSelectionHandler owner) {
        this();
    }
}
