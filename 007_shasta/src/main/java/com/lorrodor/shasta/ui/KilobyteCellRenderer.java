package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.tablesort.ColoredCellRenderer;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * A cell renderer which renders a byte count as rounded up kilobytes with
 * grouped thousands, followed by a suffix.
 */
class KilobyteCellRenderer extends ColoredCellRenderer {
	private NumberFormat numberFormat = NumberFormat.getNumberInstance();
	final ReportPanel owner;
	
	private static final String kilobyteSuffix = decode("");
	
	/**
	 * Decodes an encoded string.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 11;
				break;
			case 3:
				key = 44;
				break;
			default:
				key = 91;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Constructor
	 */
	public KilobyteCellRenderer(ReportPanel owner) {
		super(SwingConstants.RIGHT);
		
		this.owner = owner;
		numberFormat.setGroupingUsed(true);
		numberFormat.setMaximumFractionDigits(0);
		numberFormat.setMinimumFractionDigits(0);
	}

	/*
	 * Returns a configured component to be used when rendering this cell.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int col) {
		super.getTableCellRendererComponent(table, value, selected, hasFocus, row, col);
		
		Long length = (Long) value;
		if (length == null) {
			setText("");
			return this;
		}
		
		// convert to kilobytes
		double kilobytes = Math.ceil(length.longValue() / 1024d);
		
		// set cell text and return
		setText(numberFormat.format(kilobytes) + kilobyteSuffix);
		return this;
	}
}
