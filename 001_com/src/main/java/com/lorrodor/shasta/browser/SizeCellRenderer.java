/*
 * Renders a Long byte count right-aligned as whole kilobytes with grouping separators and a unit
 * suffix appended, and leaves null cells blank.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.tablesort.HeaderRenderer;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

final class SizeCellRenderer
	extends HeaderRenderer
{
	final RecordTablePanel owner;

	private NumberFormat numberFormat;

	private static final String unitSuffix = "";

	public SizeCellRenderer(RecordTablePanel owner)
	{
		super(SwingConstants.RIGHT);
		this.owner = owner;
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed(true);
		// No fraction digits are shown, because the value is already rounded up to a whole number
		// before formatting.
		numberFormat.setMaximumFractionDigits(0);
		numberFormat.setMinimumFractionDigits(0);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, selected, focused, row, column);
		Long size = (Long)value;
		if(size == null)
		{
			setText("");
			return this;
		}

		// show size in kbytes
		double kbytes = Math.ceil(size.longValue() / 1024d);
		// Dividing by 1024d and taking the ceiling rounds partial kilobytes up: 0 bytes gives 0, 1
		// and 1024 give 1, 1025 gives 2, and 1048576 gives 1,024.
		setText(numberFormat.format(kbytes) + unitSuffix);
		return this;
	}
}
