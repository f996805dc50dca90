package com.lorrodor.shasta.info;

import com.lorrodor.shasta.table.ColoredCellRenderer;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Cell renderer for the file size.
 */
class SizeCellRenderer extends ColoredCellRenderer {

	/** Size unit. */
	private static final String sizeUnit;

	/** Format for numeric values. */
	private NumberFormat numberFormat = NumberFormat.getNumberInstance();

	/** Parent panel. */
	final RecordPanel owner;

	static {

		// Assign size unit.
		sizeUnit = "";
	}

	/**
	 * Construct a new instance.
	 * @param owner Parent panel.
	 */
	public SizeCellRenderer(RecordPanel owner) {
		super(JLabel.RIGHT);
		this.owner = owner;
		numberFormat.setGroupingUsed(true);
		numberFormat.setMaximumFractionDigits(0);
		numberFormat.setMinimumFractionDigits(0);
	}

	/*
	 * Return the cell renderer component.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);

		Long size = (Long) value;
		if (size == null) {
			setText("");
		} else {
			// Round the size up to show KB.
			double num = Math.ceil((double) size / 1024);
			setText(numberFormat.format(num) + sizeUnit);
		}
		return this;
	}
}
