package com.lorrodor.shasta.browser;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.util.LinkedList;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import com.lorrodor.shasta.filetree.TreeNode;

public final class NodeCellRenderer extends DefaultTreeCellRenderer
{
	private TreeNode selectedItem;
	private static Color selectedBackground = SystemColor.control;
	private static Color selectedText = SystemColor.textText;

	public NodeCellRenderer()
	{
		super();
		setIconTextGap(5);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{

		// save the item for later
		selectedItem = null;

		if ((value != null) && (value instanceof DefaultMutableTreeNode))
		{
			Object obj = ((DefaultMutableTreeNode) value).getUserObject();

			if (obj instanceof TreeNode)
			{
				selectedItem = (TreeNode) obj;
			}
		}

		super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);

		if (selectedItem != null)
		{
			setIcon(selectedItem.getIcon());
			setText(selectedItem.getTitle());
		}

		return this;
	}

	/**
	 * Returns the normal selection color when this item is the only one selected,
	 * otherwise the control color.
	 */
	public Color getBackgroundSelectionColor()
	{
		if (isSingleSelected())
		{
			return super.getBackgroundSelectionColor();
		}
		else
		{
			return selectedBackground;
		}
	}

	/**
	 * Returns the normal selection text color when this item is the only one selected,
	 * otherwise the plain text color.
	 */
	public Color getTextSelectionColor()
	{
		if (isSingleSelected())
		{
			return super.getTextSelectionColor();
		}
		else
		{
			return selectedText;
		}
	}

	/**
	 * Returns true if this item is the only one selected.
	 */
	private boolean isSingleSelected()
	{
		if (selectedItem != null)
		{
			LinkedList sel = Navigator.getInstance().getSelection();

			if ((sel.size() == 1) && (sel.getFirst() == selectedItem))
			{
				return true;
			}
		}

		return false;
	}
}
