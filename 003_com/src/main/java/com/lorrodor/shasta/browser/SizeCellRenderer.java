package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.table.ColoredCellRenderer;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Renders the size of a file.
 */
class SizeCellRenderer extends ColoredCellRenderer {
	
	// configuration
	private static final String unitSuffix = decode("");

	// value fields
	private NumberFormat numberFormat = NumberFormat.getNumberInstance();
	
	// parents
	final ReportPanel owner;
	
	/**
	 * Decodes an obfuscated string.
	 * 
	 * @param s the encoded string
	 * @return the decoded string
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 63;
					break;
				case 2:
					key = 10;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 88;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates a new renderer.
	 * 
	 * @param owner the owning panel
	 */
	public SizeCellRenderer(ReportPanel owner) {
		super(SwingConstants.RIGHT);
		this.owner = owner;
		
		// default number format settings
		numberFormat.setGroupingUsed(true);
		numberFormat.setMaximumFractionDigits(0);
		numberFormat.setMinimumFractionDigits(0);
	}
	
	/**
	 * Returns the component used for drawing the cell.
	 * 
	 * @param table the table we're painting
	 * @param value the value of the cell to be rendered
	 * @param isSelected if true, then cell is selected
	 * @param hasFocus if true, then cell has the focus
	 * @param row the row of the cell to render
	 * @param column the column of the cell to render
	 * @return the component used for drawing the cell.
	 */
	@Override
	public Component getTableCellRendererComponent(
		JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		Long sizeObject = (Long)value;
		if (sizeObject == null) {
			setText("");//$NON-NLS-1$
			return this;
		}
		
		// set item text
		long size = sizeObject.longValue();
		double displaySize = Math.ceil(size/1024d);
		
		String text = numberFormat.format(displaySize) + unitSuffix;
		setText(text);
		
		return this;
	}

}
