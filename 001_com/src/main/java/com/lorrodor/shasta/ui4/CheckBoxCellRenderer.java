/*
 * Draws boolean table cells as one shared, centred check box that is reset and returned for every
 * cell, using the table's own colours even for selected rows.
 */
package com.lorrodor.shasta.ui4;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a boolean cell value as a check box
 * 
 */

final class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {
	
	/**
	 * Default constructor
	 */

	public CheckBoxCellRenderer() {
		super();
		setHorizontalAlignment(CENTER);
	}
	
	/**
	 * {@inheritDoc}
	 */

	public Component getTableCellRendererComponent(JTable table, Object rowData, boolean isSelected, boolean hasFocus, int row, int column) {
		setForeground(table.getForeground());
		setBackground(table.getBackground());
		// A null value or Boolean.FALSE leaves the box unticked; any other value type would fail
		// this cast.
		Boolean data = (rowData != null && (Boolean)rowData);
		setSelected(data);
		return this;
	}
}
