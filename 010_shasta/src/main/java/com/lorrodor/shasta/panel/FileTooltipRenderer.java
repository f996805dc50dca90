/*
 * Table cell renderer that keeps the inherited look and adds a tooltip showing the full path of
 * the file behind each row.
 */
package com.lorrodor.shasta.panel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import com.lorrodor.shasta.table.ColoredCellRenderer;
import com.lorrodor.shasta.util.ImageEntry;

class FileTooltipRenderer extends ColoredCellRenderer {

	final ImageListPanel listPanel;

	FileTooltipRenderer(ImageListPanel listPanel) {
		this.listPanel = listPanel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		JLabel ret = (JLabel) super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);

		// The row index is passed straight to the list panel's model. When the model returns null
		// for it, no tooltip is set here.
		ImageEntry entry = ImageListPanel.getModel(listPanel).getRow(row);

		if (entry != null) {
			ret.setToolTipText(entry.getFile().getAbsolutePath());
		}

		return ret;
	}
}
