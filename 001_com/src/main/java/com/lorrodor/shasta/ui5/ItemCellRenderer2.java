package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.ui4.ViewBuilder;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Name column renderer of the item list: the item's name with the icon of its type
 * (column 0 of ItemTableModel holds the ViewBuilder itself).
 */
final class ItemCellRenderer2 extends DefaultTableCellRenderer
{
	ItemCellRenderer2()
	{
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value instanceof ViewBuilder)
		{
			ViewBuilder item = (ViewBuilder) value;
			setText(item.getName());
			setIcon(item.getType() != null ? item.getType().getIcon() : null);
		}
		return this;
	}
}
