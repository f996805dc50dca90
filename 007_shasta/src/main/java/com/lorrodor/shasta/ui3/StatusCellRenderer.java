/*
 * A table cell renderer that keeps whatever the ColoredCellRenderer superclass produced but
 * replaces the cell text with one of two PageView labels. The label is chosen by whether the
 * SlideViewlet at the rendered row is hidden.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import com.lorrodor.shasta.tablesort.ColoredCellRenderer;
import com.lorrodor.shasta.view.SlideViewlet;

class StatusCellRenderer extends ColoredCellRenderer
{
	private static final long serialVersionUID = -5481408659434575250L;

	final PageView	owner;

	StatusCellRenderer(PageView outer)
	{
		owner = outer;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);

		// Rows with no entry keep the text the superclass set from value.
		SlideViewlet ch = PageView.getEntries(owner).getEntry(row);
		if (ch != null)
		{
			if (ch.isHidden())
				cell.setText(PageView.getMarkedText());
			else
				cell.setText(PageView.getUnmarkedText());
		}
		return cell;
	}

}
