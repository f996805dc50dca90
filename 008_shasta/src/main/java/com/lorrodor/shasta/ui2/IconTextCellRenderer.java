/*
 * A table cell renderer built on HeaderCellRenderer. For an ElementType value it swaps in the
 * element's icon and summary; any other value keeps what the superclass set.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.JTable;

import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.tableheader.HeaderCellRenderer;

class IconTextCellRenderer extends HeaderCellRenderer
{
	public IconTextCellRenderer()
	{
		super(2);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object
		value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
			row, column);

		if (value instanceof ElementType)
		{
			ElementType item = (ElementType) value;
			setIcon(item.getIcon());
			setText(item.getSummary());
		}

		// The same component instance is returned for every cell, as usual for Swing renderers.
		return this;
	}
}
