/*
 * Renders Date table cells as right-aligned text in the default locale's short date-and-time
 * style, and leaves the cell blank for null.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.tablesort.HeaderRenderer;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;

final class DateCellRenderer
	extends HeaderRenderer
{
	final RecordTablePanel owner;

	private DateFormat dateFormat;

	public DateCellRenderer(RecordTablePanel owner)
	{
		super(SwingConstants.RIGHT);
		this.owner = owner;
		dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, selected, focused, row, column);
		// The cast throws ClassCastException for any non-null value that is not a Date.
		Date date = (Date)value;
		if(date == null)
		{
			// Text is set on every call because one renderer component paints many cells and would
			// otherwise keep the previous cell's text.
			setText("");
			return this;
		}
		setText(dateFormat.format(date));
		return this;
	}
}
