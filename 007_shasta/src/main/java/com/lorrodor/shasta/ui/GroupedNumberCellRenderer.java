package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.tablesort.ColoredCellRenderer;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Cell renderer that displays numbers with grouping separators.  Null values
 * are left blank.
 */
class GroupedNumberCellRenderer extends ColoredCellRenderer {
	private NumberFormat numberFormat = NumberFormat.getNumberInstance();
	final ReportPanel owner;
	
	/**
	 * Constructor
	 */
	public GroupedNumberCellRenderer(ReportPanel owner) {
		super(SwingConstants.RIGHT);
		
		this.owner = owner;
		numberFormat.setGroupingUsed(true);
	}

	/*
	 * Returns a configured component to be used when rendering this cell.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int col) {
		super.getTableCellRendererComponent(table, value, selected, hasFocus, row, col);
		
		if (value == null) {
			setText("");
			return this;
		}
			
		setText(numberFormat.format(value));
		return this;
	}
}
