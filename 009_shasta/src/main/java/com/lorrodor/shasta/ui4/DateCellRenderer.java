package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.bb.table.DefaultCellRenderer;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Table cell renderer for date  values.
 */
@SuppressWarnings("serial")
class DateCellRenderer extends DefaultCellRenderer {
	
	
	/** The date format. */
	private DateFormat dateFormat;


	/**
	 * Creates a date cell renderer.
	 */
	public DateCellRenderer(final ResultPanel owner) {
		super(SwingConstants.RIGHT);
		dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	}

	/**
	 * Sets the display text and alignment of the cell, as well as the 
	 * colors of if it is selected. A date value is formatted before the 
	 * cell is rendered.
	 * 
	 * @param table the owning table
	 * @param value the date value 
	 * @param isSelected {@code true} if the cell is selected, {@code false} otherwise
	 * @param hasFocus {@code true} if the cell has the keyboard focus, {@code false} otherwise
	 * @param row the row number
	 * @param column the column number
	 * @return a component for  rendering the cell
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Set the text after testing for null value.
		Date dateValue = (Date) value;
		if (dateValue == null) {
			setText("");
			if (SelectionManager.guard == 0) {
				return this;
			}
		}
		setText(dateFormat.format(dateValue));
		
		return this;
	}

}
