/*
 * Renders TreeNode cells left-aligned, with each node's icon beside its description, and blanks
 * both the icon and the text for null.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.tablesort.HeaderRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

final class ResourceCellRenderer
	extends HeaderRenderer
{
	final RecordTablePanel owner;

	public ResourceCellRenderer(RecordTablePanel owner)
	{
		super(SwingConstants.LEFT);
		this.owner = owner;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, selected, focused, row, column);
		TreeNode item = (TreeNode)value;
		if(item == null)
		{
			// The icon is cleared too, because the same renderer component paints every cell and
			// would otherwise keep the previous node's icon.
			setIcon(null);
			setText("");
			return this;
		}
		setIcon(item.getIcon());
		setText(item.getDescription());
		return this;
	}
}
