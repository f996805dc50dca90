package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.bb.table.DefaultCellRenderer;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Table cell renderer for decimal values.
 */
@SuppressWarnings("serial")
class DecimalCellRenderer extends DefaultCellRenderer {
	
	
	/** The number format. */
	private NumberFormat numberFormat;


	/**
	 * Creates a decimal cell renderer.
	 */
	public DecimalCellRenderer(final ResultPanel owner) {
		super(SwingConstants.RIGHT);
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setGroupingUsed(false);
	}
	

	/**
	 * Sets the display text and alignment of the cell, as well as the 
	 * colors of if it is selected. A decimal value is formatted before the 
	 * cell is rendered.
	 * 
	 * @param table the owning table
	 * @param value the decimal value 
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
		Double decimalValue = (Double) value;
		if (decimalValue == null) {
			setText("");
			if (SelectionManager.guard == 0) {
				return this;
			}
		}
		setText(numberFormat.format(decimalValue));
		
		return this;
	}

}
