/*
 * Shows a Long cell value as a whole number of 1024-sized units, with locale digit grouping and an
 * appended suffix.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.swing.render.HeaderCellRenderer;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;

class SizeCellRenderer extends HeaderCellRenderer {

	final DocumentPanel owner;

	private NumberFormat format;
	private static final String unitSuffix = decode(""); 

	public SizeCellRenderer(final DocumentPanel owner) {
		super(4);
		this.owner = owner;
		
		// Uses the default locale, with grouping on and no fraction digits, so 2000 prints as
		// "2,000" in an English locale.
		this.format = NumberFormat.getNumberInstance();
		this.format.setGroupingUsed(true);
        this.format.setMaximumFractionDigits(0);
		this.format.setMinimumFractionDigits(0);
	}

	/** Reverses the XOR masking of an embedded string. */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 8;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 86;
					break;
				case 3:
					mask = 60;
					break;
				default:
					mask = 125;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,	row, column);

		Long l = (Long)value;
		// Null cells render blank rather than as zero.
		if (l == null) {
			setText("");
			return this;
		}

		// Rounds up, so any remainder counts as a whole unit: 1500 gives 1.46, shown as 2; 1024
		// gives exactly 1; 0 stays 0.
		double s = (Math.ceil(l / 1024d));
		setText(this.format.format(s) + unitSuffix);
		
		return this;
	}

}
