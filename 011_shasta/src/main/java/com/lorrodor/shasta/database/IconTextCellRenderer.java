/*
 * Table cell renderer that first lets the highlighting base renderer prepare the cell. For
 * ConfigItem values it then swaps in the item's own icon and display name.
 */
package com.lorrodor.shasta.database;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

import com.lorrodor.shasta.elements.ConfigItem;
import com.lorrodor.shasta.sorttable.HighlightCellRenderer;

/**
 * A cell renderer that renders a name with different icons.
 */
class IconTextCellRenderer
	extends HighlightCellRenderer
{
	

	/**
	 * Constructs a cell renderer.
	 */
	public IconTextCellRenderer()
	{
		// Cell contents are aligned to the left edge.
		super(SwingConstants.LEFT);
	}

	public Component getTableCellRendererComponent(JTable table,
												   Object value,
	                                               boolean isSelected,
	                                               boolean hasFocus,
	                                               int row,
	                                               int column)
	{
		super.getTableCellRendererComponent(table, value,
			isSelected, hasFocus, row, column);

		// Values that are not ConfigItem keep whatever text and icon the base renderer set, and
		// the same component is returned for every cell.
		if (value instanceof ConfigItem)
		{
			ConfigItem item = (ConfigItem) value;
			setIcon(item.getIcon());
			setText(item.getDisplayName());
		}

		return this;
	}

	
}
