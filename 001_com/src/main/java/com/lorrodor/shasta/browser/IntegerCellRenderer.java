/*
 * Renders numeric table cells right-aligned in the default locale's number format with grouping
 * separators, and leaves null cells blank.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.tablesort.HeaderRenderer;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

final class IntegerCellRenderer
	extends HeaderRenderer
{
	final RecordTablePanel owner;

	private NumberFormat numberFormat;

	public IntegerCellRenderer(RecordTablePanel owner)
	{
		super(SwingConstants.RIGHT);
		this.owner = owner;
		numberFormat = NumberFormat.getNumberInstance();
		// With grouping on, 1234567 shows as 1,234,567 in an English locale.
		numberFormat.setGroupingUsed(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, selected, focused, row, column);
		if(value == null)
		{
			setText("");
			return this;
		}
		// A value that is not a Number makes format throw IllegalArgumentException.
		setText(numberFormat.format(value));
		return this;
	}
}
