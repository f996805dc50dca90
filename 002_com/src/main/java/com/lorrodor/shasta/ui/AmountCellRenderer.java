package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.swing.render.HeaderCellRenderer;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;

/**
 * Shows the date columns of the DocumentPanel (modified, last viewed) in the short date and time
 * form of the default locale; a cell without a date stays blank.
 */
class AmountCellRenderer extends HeaderCellRenderer {

	final DocumentPanel owner;

	private DateFormat format;

	public AmountCellRenderer(final DocumentPanel owner) {
		super(2);
		this.owner = owner;

		this.format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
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

		if (value instanceof Date) {
			setText(this.format.format((Date) value));
		} else {
			setText(value == null ? "" : value.toString());
		}

		return this;
	}

}
