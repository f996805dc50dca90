package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.bb.table.DefaultCellRenderer;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Table cell renderer for integer values.
 */
@SuppressWarnings("serial")
class IntegerCellRenderer extends DefaultCellRenderer {
	
	
	/** The number format. */
	private NumberFormat numberFormat;


	/**
	 * Creates an integer cell renderer.
	 */
	public IntegerCellRenderer(final ResultPanel owner) {
		super(SwingConstants.RIGHT);
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed(true);
	}
	

	/**
	 * Sets the display text and alignment of the cell, as well as the 
	 * colors of if it is selected. An integer value is formatted before the 
	 * cell is rendered.
	 * 
	 * @param table the owning table
	 * @param value the integer value 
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
		Integer integerValue = (Integer) value;
		if (integerValue == null) {
			setText("");
			if (SelectionManager.guard == 0) {
				return this;
			}
		}
		setText(numberFormat.format(integerValue));
		
		return this;
	}

}
