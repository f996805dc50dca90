/*
 * Left-aligned table renderer that shows a ViewSpec by its name.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.tablesort.ColoredCellRenderer;
import com.lorrodor.shasta.ui3.ViewSpec;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

class ItemCellRenderer extends ColoredCellRenderer
{
	public ItemCellRenderer()
	{
		super(JLabel.LEFT);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused,
			int row, int col)
	{
		super.getTableCellRendererComponent(table, value, selected, focused, row, col);
		// Other values keep the text the base renderer set for them.
		if (value instanceof ViewSpec)
		{
			setText(((ViewSpec) value).getName());
		}
		return this;
	}
}
