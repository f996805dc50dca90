/*
 * Draws a Boolean table cell as a centered check box, reusing this one component for every cell it
 * paints.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer
{
	public CheckBoxCellRenderer()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Colors always come from the table, so selected or focused rows look the same as other
		// rows.
		setForeground(table.getForeground());
		setBackground(table.getBackground());

		// A null value shows unchecked.
		setSelected(value != null && (Boolean) value);

		return this;
	}
}
