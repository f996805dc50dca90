/*
 * JTable for SelectionPanel's rows that swaps the lock-cell renderer for DocumentNode rows, sizes
 * its viewport to four rows and refuses to newly select locked nodes; it reads row nodes through
 * SelectionPanel.getTableModel.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.swing.render.HeaderCellRenderer;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

class ItemTable extends JTable
{
	final HeaderCellRenderer statusRenderer;
	final SelectionPanel owner;
	
	ItemTable(SelectionPanel owner, TableModel model, TableColumnModel columnModel, HeaderCellRenderer statusRenderer)
	{
		super(model, columnModel);
		this.owner = owner;
		this.statusRenderer = statusRenderer;
	}
	
	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		TableCellRenderer renderer = super.getCellRenderer(row, column);
		// Column 2 holds the lock flag; DocumentNode rows draw it with the renderer passed to the
		// constructor instead of the column's checkbox.
		if (column == 2 && SelectionPanel.getTableModel(owner).getItem(row) instanceof DocumentNode)
		{
			renderer = statusRenderer;
		}
		return renderer;
	}
	
	@Override
	public Dimension getPreferredScrollableViewportSize()
	{
		Dimension size = super.getPreferredScrollableViewportSize();
		// Height is fixed at four rows, 4 * 17 = 68 pixels; the width never exceeds the table's
		// own preferred width.
		return new Dimension(Math.min(getPreferredSize().width, size.width), SelectionPanel.ROW_HEIGHT * 4);
	}
	
	@Override
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
	{
		// An unselected row becomes selected only if its node is unlocked; changes on cells that
		// are already selected go straight through.
		if (!isCellSelected(rowIndex, columnIndex))
		{
			Node item = SelectionPanel.getTableModel(owner).getItem(rowIndex);
			if (!item.isLocked())
			{
				super.changeSelection(rowIndex, columnIndex, toggle, extend);
			}
		}
		else
			super.changeSelection(rowIndex, columnIndex, toggle, extend);
	}
}
