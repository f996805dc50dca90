/*
 * Table model over a list of Node rows: column 0 holds the node, column 1 its visibility and
 * column 2 its lock flag. An edit writes the flag, re-selects the enclosing Page when the node, or
 * a child of a non-selectable node, is selected, and then notifies DocumentManager.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class ItemTableModel extends AbstractTableModel
{
	private List<Node> items = new ArrayList<Node>();
	
	private ItemTableModel()
	{
	}
	
	@Override
	public int getRowCount()
	{
		return items.size();
	}
	
	public Node getItem(int i)
	{
		return items.get(i);
	}
	
	@Override
	public int getColumnCount()
	{
		return 3;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// The name column is read-only; the visibility and lock columns are editable.
		return columnIndex != 0;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Node item = items.get(rowIndex);
		if (columnIndex == 0)
			return item;
		else if (columnIndex == 1)
			return item.isVisible();
		else if (columnIndex == 2)
			return item.isLocked();
		return null;
	}
	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		Node item = items.get(rowIndex);
		if (columnIndex == 1)
		{
			item.setVisible(((Boolean)aValue).booleanValue());
		}
		else if (columnIndex == 2)
		{
			item.setLocked(((Boolean)aValue).booleanValue());
		}
		else
			return;
		
		List<Node> selection = SelectionManager.getInstance().getItems();
		if (selection.contains(item))
		{
			SelectionManager.getInstance().select(this, item.findAncestor(Page.class));
			DocumentManager.getInstance().notifyUpdated(item);
			// Returning here keeps notifyUpdated to one call per edit.
			return;
		}
		
		// For a non-selectable node, any selected child triggers the same Page re-selection as a
		// selected node.
		if (!item.isSelectable())
		{
			for (Node node : item.getChildren())
			{
				if (selection.contains(node))
				{
					SelectionManager.getInstance().select(this, item.findAncestor(Page.class));
					break;
				}
			}
		}

		DocumentManager.getInstance().notifyUpdated(item);
	}

	public List<Node> getItems()
	{
		return items;
	}

	/**
	 * Stores the given list itself, not a copy, and fires a full data change so the table rebuilds
	 * every row.
	 */
	public void setItems(List<Node> items)
	{
		this.items = items;
		fireTableDataChanged();
	}

	ItemTableModel(TableMouseHandler source)
	{
		this();
	}
}
