package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.tablesort.ColoredCellRenderer;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Table cell renderer that displays dates in a short date and time format.
 * Null values are left blank.
 */
class DateCellRenderer extends ColoredCellRenderer {
	private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	final ReportPanel owner;
	
	/**
	 * Constructor
	 */
	public DateCellRenderer(ReportPanel owner) {
		super(SwingConstants.RIGHT);
		this.owner = owner;
	}

	/*
	 * Returns a configured component to be used when rendering this cell.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int col) {
		super.getTableCellRendererComponent(table, value, selected, hasFocus, row, col);
		
		Date date = (Date) value;
		if (date == null) {
			setText("");
			return this;
		}
			
		setText(dateFormat.format(date));
		return this;
	}
}
