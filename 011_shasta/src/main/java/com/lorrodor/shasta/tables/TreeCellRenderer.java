/*
 * Renders tree cells whose user object is a LibraryNode with that node's small icon and title.
 * Selected cells use the normal selection colors only when the node is the Session's sole
 * selection; otherwise they use the control and textText system colors.
 * getTreeCellRendererComponent stores the node in selectedItem, and the color getters read it.
 */
package com.lorrodor.shasta.tables;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.util.LinkedList;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import com.lorrodor.shasta.tables.item.LibraryNode;

public class TreeCellRenderer extends DefaultTreeCellRenderer {
	private LibraryNode selectedItem;

	private static Color selectionBackground = SystemColor.control;
	private static Color selectionForeground = SystemColor.textText;

	public TreeCellRenderer() {
		setIconTextGap(5);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
		boolean selected, boolean expanded, boolean leaf, int row,
		boolean hasFocus)
	{
		// Reset on each call so a cell without a LibraryNode does not reuse the previous cell's
		// node.
		selectedItem = null;
		if (value instanceof DefaultMutableTreeNode) {
			Object userObject =
				((DefaultMutableTreeNode)value).getUserObject();
			if (userObject instanceof LibraryNode) {
				selectedItem = (LibraryNode)userObject;
			}
		}
		// Runs after selectedItem is set because the color getters, called during rendering and
		// painting, depend on it.
		super.getTreeCellRendererComponent(tree, value, selected, expanded,
			leaf, row, hasFocus);
		if (selectedItem != null) {
			setIcon(selectedItem.getSmallIcon());
			setText(selectedItem.getTitle());
		}
		return this;
	}

	@Override
	public Color getBackgroundSelectionColor() {
		if (isOnlySelected()) {
			return super.getBackgroundSelectionColor();
		}
		else {
			return selectionBackground;
		}
	}

	@Override
	public Color getTextSelectionColor() {
		if (isOnlySelected()) {
			return super.getTextSelectionColor();
		}
		else {
			return selectionForeground;
		}
	}

	/**
	 * True only when the Session selection has exactly one element and it is this cell's node by
	 * identity; with two nodes selected, both get the muted colors.
	 */
	private boolean isOnlySelected() {
		if (selectedItem != null) {
			LinkedList selectedItems = Session.getInstance().getSelection();
			if (selectedItems.size() == 1) {
				if (selectedItems.getFirst() == selectedItem) {
					return true;
				}
			}
		}
		return false;
	}
}
