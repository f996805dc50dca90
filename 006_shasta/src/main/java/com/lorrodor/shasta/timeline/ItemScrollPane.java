/*
 * Scroll pane for the SelectionPanel's item table, with heights tied to that panel's row height
 * and row count.
 */
package com.lorrodor.shasta.timeline;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class ItemScrollPane extends JScrollPane
{
	final SelectionPanel owner;
	
	ItemScrollPane(SelectionPanel owner, Component view)
	{
		super(view);
		this.owner = owner;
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
		// Tall enough for at most two rows plus one pixel: with ROW_HEIGHT 17, zero rows give 1,
		// one row gives 18, and five rows give 35.
		size.height = 1 + Math.min(2, SelectionPanel.getTable(owner).getRowCount()) * SelectionPanel.ROW_HEIGHT;
		return size;
	}
	
	@Override
	public Dimension getMaximumSize()
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
}
