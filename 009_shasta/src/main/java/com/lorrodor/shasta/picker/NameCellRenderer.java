package com.lorrodor.shasta.picker;

import com.lorrodor.shasta.bb.table.DefaultCellRenderer;
import com.lorrodor.shasta.ui2.ViewletFactory;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Name column of the entry table panel: shows the entry's name.
 */
class NameCellRenderer extends DefaultCellRenderer {

	public NameCellRenderer() {
		super(JLabel.LEFT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int col) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		if (value instanceof ViewletFactory) {
			setText(((ViewletFactory) value).getName());
		}
		return this;
	}
}
