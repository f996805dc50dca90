package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.swing.render.HeaderCellRenderer;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;

/**
 * Shows the count columns of the DocumentPanel (rating, views, completions, passed, timed out) as
 * grouped numbers; a cell without a value stays blank.
 */
class TextCellRenderer extends HeaderCellRenderer {

	final DocumentPanel owner;

	private NumberFormat format;

	public TextCellRenderer(final DocumentPanel owner) {
		super(4);
		this.owner = owner;

		this.format = NumberFormat.getIntegerInstance();
		this.format.setGroupingUsed(true);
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
			setText(this.format.format(((Number) value).longValue()));
		} else {
			setText(value == null ? "" : value.toString());
		}

		return this;
	}

}
