package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.bb.table.DefaultCellRenderer;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Table cell renderer for size values.
 */
@SuppressWarnings("serial")
class SizeCellRenderer extends DefaultCellRenderer {
	
	/** Suffix appended to the formatted size. */
	private static String sizeSuffix;
	
	
	static {
		sizeSuffix = unmask("");
	}

	/**
	 * Removes the XOR mask from a stored string.
	 * 
	 * @param masked the masked string
	 * @return the unmasked, interned string
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 120;
				break;
			case 1:
				mask = 105;
				break;
			case 2:
				mask = 106;
				break;
			case 3:
				mask = 27;
				break;
			default:
				mask = 39;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	
	/** The number format. */
	private NumberFormat numberFormat;


	/**
	 * Creates a size cell renderer.
	 */
	public SizeCellRenderer(final ResultPanel owner) {
		super(SwingConstants.RIGHT);
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed(true);
		numberFormat.setMaximumFractionDigits(0);
		numberFormat.setMinimumFractionDigits(0);
	}

	/**
	 * Sets the display text and alignment of the cell, as well as the 
	 * colors of if it is selected. The size is shown in units of 1024 bytes, 
	 * rounded up.
	 * 
	 * @param table the owning table
	 * @param value the size in bytes 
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
		Long sizeValue = (Long) value;
		if (sizeValue == null) {
			setText("");
			if (SelectionManager.guard == 0) {
				return this;
			}
		}
		double sizeInK = Math.ceil(sizeValue / 1024.0);
		setText(numberFormat.format(sizeInK) + sizeSuffix);
		
		return this;
	}

}
