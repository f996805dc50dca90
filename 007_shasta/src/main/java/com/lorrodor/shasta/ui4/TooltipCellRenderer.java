/*
 * Gives each table cell a tooltip with the absolute file path of the image in the same row of the
 * owning panel's model.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.tablesort.ColoredCellRenderer;
import com.lorrodor.shasta.util.RotatableImage;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

class TooltipCellRenderer extends ColoredCellRenderer
{
	final ImageListPanel owner;
	
	TooltipCellRenderer(ImageListPanel panel)
	{
		owner = panel;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int col)
	{
		JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		// The model is reached through a static accessor on ImageListPanel. The renderer's row
		// index is used directly as the model row. When no image is returned, the tooltip is not
		// set.
		RotatableImage image = ImageListPanel.getModel(owner).getRow(row);
		if(image != null)
		{
			cell.setToolTipText(image.getFile().getAbsolutePath());
		}
		return cell;
	}
}
