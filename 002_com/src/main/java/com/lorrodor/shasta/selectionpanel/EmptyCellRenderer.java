/*
 * Renders table header cells with no text; it keeps the inherited header styling but ignores the
 * value, row and column.
 */
package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.swing.render.HeaderCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

class EmptyCellRenderer extends HeaderCellRenderer
{
	final SelectionPanel table;

	EmptyCellRenderer(SelectionPanel table)
	{
		this.table = table;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
												   boolean isSelected,
												   boolean hasFocus,
												   int row, int column)
	{
		// The text is cleared on every call because this one renderer instance is returned for
		// every cell.
		setText("");
		return this;
	}
}
