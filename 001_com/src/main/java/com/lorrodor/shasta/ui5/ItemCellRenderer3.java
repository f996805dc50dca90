package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.tablesort.ColoredCellRenderer;
import com.lorrodor.shasta.util.RotatableImage;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Name column renderer of the image item list: the file name, with the full path of the
 * item's file as tooltip (as 007 ui4.TooltipCellRenderer of its twin ImageListPanel).
 */
final class ItemCellRenderer3 extends ColoredCellRenderer
{
	final ItemListPanel2 owner;

	ItemCellRenderer3(ItemListPanel2 panel)
	{
		owner = panel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int col)
	{
		JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		List<RotatableImage> items = owner.getItems();
		RotatableImage image = row < items.size() ? items.get(row) : null;
		if (image != null)
		{
			cell.setToolTipText(image.getFile().getAbsolutePath());
		}
		return cell;
	}
}
