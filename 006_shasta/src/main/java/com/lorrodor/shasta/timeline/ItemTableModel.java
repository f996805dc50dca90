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
		return columnIndex != 0;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Node item = items.get(rowIndex);
		if (columnIndex == 0)
			return item;
		else if (columnIndex == 1)
			return item.i();
		else if (columnIndex == 2)
			return item.j();
		return null;
	}
	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		Node item = items.get(rowIndex);
		if (columnIndex == 1)
		{
			item.a((Boolean)aValue);
		}
		else if (columnIndex == 2)
		{
			item.b((Boolean)aValue);
		}
		else
			return;
		
		List<Node> selection = SelectionManager.getInstance().getItems();
		if (selection.contains(item))
		{
			SelectionManager.getInstance().select(this, item.c(Page.class));
			DocumentManager.getInstance().notifyUpdated(item);
			return;
		}
		
		if (!item.m())
		{
			for (Node node : item.M())
			{
				if (selection.contains(node))
				{
					SelectionManager.getInstance().select(this, item.c(Page.class));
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

	public void setItems(List<Node> items)
	{
		this.items = items;
		fireTableDataChanged();
	}

	ItemTableModel(ItemSource source)
	{
		this();
	}
}
