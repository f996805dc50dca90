/*
 * A JTable for SelectionPanel that changes three default behaviors. It renders column 2 of
 * image-shape rows with a fallback renderer, fixes the preferred viewport height, and refuses to
 * newly select locked rows. Each override gets the row's Node from the panel's ItemTableModel
 * through SelectionPanel.getModel.
 */
package com.lorrodor.shasta.analytics;

import com.lorrodor.shasta.diagram.ImageShape;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.table.ColoredCellRenderer;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

final class SelectionTable extends JTable
{
	final ColoredCellRenderer fallbackRenderer;
	final SelectionPanel _panel;

	SelectionTable(SelectionPanel _panel_, TableModel model, TableColumnModel cm, ColoredCellRenderer fallbackRenderer_)
	{
		super(model, cm);
		_panel = _panel_;
		fallbackRenderer = fallbackRenderer_;
	}//SelectionTable

	@Override
	public TableCellRenderer getCellRenderer(int row, int col)
	{
		// Column 2 normally uses the column's icon renderer; only rows whose node is an ImageShape
		// get fallbackRenderer in its place.
		TableCellRenderer renderer = super.getCellRenderer(row, col);
		if (col == 2)
		{
			ItemTableModel tableModel = SelectionPanel.getModel(_panel);
			Node item = tableModel.getItem(row);
			if (item instanceof ImageShape)
				renderer = fallbackRenderer;
		}//if -- image shapes in the last column
		return renderer;
	}//getCellRenderer

	@Override
	public Dimension getPreferredScrollableViewportSize()
	{
		Dimension desired = super.getPreferredScrollableViewportSize();
		Dimension preferred = getPreferredSize();
		int width = preferred.width;
		width = Math.min(width, desired.width);
		// The width is the smaller of the table's preferred width and JTable's default viewport
		// width, while the height is always 68 px whatever the row count.
		return new Dimension(width, 68);
	}//getPreferredScrollableViewportSize

	@Override
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
	{
		// Clicks on a cell that is already selected always pass through, so it can still be
		// toggled or extended. A click on an unselected cell of a locked row is dropped, so that
		// row cannot become selected by mouse or keyboard.
		boolean delegate = isCellSelected(rowIndex, columnIndex);
		if (!delegate)
		{
			// Don't allow selection of locked items
			ItemTableModel tableModel = SelectionPanel.getModel(_panel);
			Node item = tableModel.getItem(rowIndex);
			if (!item.isLocked())
				super.changeSelection(rowIndex, columnIndex, toggle, extend);
		}//if -- row is new and not locked
		else
			super.changeSelection(rowIndex, columnIndex, toggle, extend);
	}//changeSelection
}//SelectionTable
