package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.swing.render.HeaderCellRenderer;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;

/**
 * Shows the average score column of the DocumentPanel as a number with at most one decimal;
 * a cell without a score stays blank.
 */
class FlagCellRenderer extends HeaderCellRenderer {

	final DocumentPanel owner;

	private NumberFormat format;

	public FlagCellRenderer(final DocumentPanel owner) {
		super(4);
		this.owner = owner;

		this.format = NumberFormat.getNumberInstance();
		this.format.setGroupingUsed(true);
		this.format.setMinimumFractionDigits(0);
		this.format.setMaximumFractionDigits(1);
	}

	@Override
	public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (value instanceof Number) {
			setText(this.format.format(((Number) value).doubleValue()));
		} else {
			setText(value == null ? "" : value.toString());
		}

		return this;
	}

}
