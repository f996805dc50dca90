/*
 * Renders table cells with the default renderer and adds a tooltip holding the absolute file path
 * of the image entry at that row, which it gets from the owning ImageListPanel's table model.
 */
package com.lorrodor.shasta.picker;

import com.lorrodor.shasta.bb.table.DefaultCellRenderer;
import com.lorrodor.shasta.util.ImageEntry;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * A table cell renderer that uses the default cell renderer and
 * sets a tooltip.
 * 
 */
class CellRenderer extends DefaultCellRenderer
	{
	final ImageListPanel panel;
	
	CellRenderer(ImageListPanel panel)
		{ this.panel = panel; }
	
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
		JLabel	label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// The lookup uses the row index the table passed in. Rows for which the model returns null
		// get no tooltip set here.
		ImageEntry	item = ImageListPanel.getTableModel(panel).getRow(row);
		if (item != null)
			label.setToolTipText(item.getFile().getAbsolutePath());

		return label;
		}
	}
