/*
 * Renders a table cell that holds a TreeNode as that node's icon and title, left aligned, on top
 * of the HeaderCellRenderer setup.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.tableheader.HeaderCellRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Class for rendering icons.
 */
class IconCellRenderer extends HeaderCellRenderer
{
	final SectionTablePanel owner;
	
	/**
	 * Constructor.
	 */
	public IconCellRenderer(SectionTablePanel owner)
	{
		super(SwingConstants.LEFT);
		this.owner = owner;
	}

	/**
	 * @see com.lorrodor.shasta.tableheader.HeaderCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,	int row, int column)
	{
		// The superclass runs first so its styling applies. The icon and text set afterwards
		// replace what it set for this value.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,	row, column);
		// The value must be a TreeNode or null. Any other type throws ClassCastException.
		TreeNode itemInfo = (TreeNode)value;
		if (itemInfo != null)
		{
			setIcon(itemInfo.getIcon());
			setText(itemInfo.getTitle());
		}
		else
		{
			// A null value clears both icon and text. This matters because this one component is
			// returned for each cell, and it would otherwise still show the last cell drawn.
			setIcon(null);
			setText("");
		}
		return this;
	}
} // end class
