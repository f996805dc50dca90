/*
 * Draws tree nodes whose user object is a LibraryItem with that item's large icon and title, and
 * leaves the default rendering for every other node. Selection colors fall back to the system
 * control and text colors unless the node's item is the one and only entry in SelectionManager's
 * selection list. The item field is set on each render call and read by the color getters, so
 * those getters reflect whichever cell was rendered last.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.browse.LibraryItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.util.LinkedList;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class HistoryTreeCellRenderer extends DefaultTreeCellRenderer {
    
    private LibraryItem item;
    private static Color inactiveSelectionBackground = SystemColor.control;
    private static Color inactiveSelectionForeground = SystemColor.textText;
    
    public HistoryTreeCellRenderer() {
        setIconTextGap(5);
    }
    
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Reset on each call so a node without a LibraryItem does not reuse the previous cell's
        // item.
        item = null;
        if (value instanceof DefaultMutableTreeNode) {
            Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
            if (userObject instanceof LibraryItem) {
                item = (LibraryItem) userObject;
            }
        }
        // The superclass call comes first because it sets the default text and icon, which are
        // then overwritten for library items.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (item != null) {
            setIcon(item.getLargeIcon());
            setText(item.getTitle());
        }
        return this;
    }
    
    @Override
    public Color getBackgroundSelectionColor() {
        if (isOnlySelected()) {
            return super.getBackgroundSelectionColor();
        } else {
            return inactiveSelectionBackground;
        }
    }
    
    @Override
    public Color getTextSelectionColor() {
        if (isOnlySelected()) {
            return super.getTextSelectionColor();
        } else {
            return inactiveSelectionForeground;
        }
    }
    
    private boolean isOnlySelected() {
        if (item != null) {
            LinkedList selectedList = SelectionManager.getInstance().getSelectedItems();
            // Compares by identity. With two items selected the size is 2, so even a selected node
            // paints with the inactive colors.
            return (selectedList.size() == 1) && (selectedList.getFirst() == item);
        }
        return false;
    }
}
