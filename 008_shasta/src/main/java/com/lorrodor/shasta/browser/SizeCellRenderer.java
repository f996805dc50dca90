/*
 * Shows a byte count in a right-aligned table cell as whole kilobytes, rounded up, with digit
 * grouping in the default locale, followed by unitSuffix.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.tableheader.HeaderCellRenderer;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Class for rendering file size.
 */
class SizeCellRenderer extends HeaderCellRenderer
{
	final SectionTablePanel owner;
	private NumberFormat format = NumberFormat.getNumberInstance();
	private static final String unitSuffix = "";
		
	/**
	 * Constructor.
	 */
	public SizeCellRenderer(SectionTablePanel owner)
	{
		super(SwingConstants.RIGHT);
		this.owner = owner;
		// Grouping with no fraction digits: 1234567.0 is formatted as 1,234,567 in an English
		// locale.
		format.setGroupingUsed(true);
		format.setMaximumFractionDigits(0);
		format.setMinimumFractionDigits(0);
	}
	
	/**
	 * @see com.lorrodor.shasta.tableheader.HeaderCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,	int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,	row, column);
		// The value must be a Long or null. Null shows an empty cell.
		Long fileSize = (Long)value;
		if (fileSize == null)
		{
			setText("");
		}
		else
		{
			// Divides by 1024 and rounds up, so any non-zero size shows at least 1. For example, 0
			// gives 0, 1 gives 1, 1024 gives 1, and 1025 gives 2.
			double k = Math.ceil(fileSize.longValue() / 1024.0D);
			setText(format.format(k) + unitSuffix);
		}
		return this;
	}
} // end class
