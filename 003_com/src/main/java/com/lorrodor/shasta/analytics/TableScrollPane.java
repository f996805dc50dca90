/*
 * A scroll pane for the selection table with a fixed preferred height of 35 px, a minimum height
 * that grows with up to two rows, and an unbounded maximum size.
 */
package com.lorrodor.shasta.analytics;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class TableScrollPane extends JScrollPane
{
	final SelectionPanel _panel;

	TableScrollPane(SelectionPanel _panel_, Component view)
	{
		super(view);
		_panel = _panel_;
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		size.height = 35;
		return size;
	}

	@Override
	public Dimension getMinimumSize()
	{
		Dimension size = super.getMinimumSize();
		// One pixel plus 17 per row, capped at two rows: 0 rows give 1, 1 row gives 18, and 5 rows
		// give 35, the preferred height.
		size.height = 1 + Math.min(2, SelectionPanel.getTable(_panel).getRowCount()) * SelectionPanel.HEADER_HEIGHT;
		return size;
	}//getMinimumSize

	@Override
	public Dimension getMaximumSize()
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}//getMaximumSize
}//TableScrollPane
