package com.lorrodor.shasta.analytics;

import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class ItemTableModel extends AbstractTableModel
{
	private List<Node> items;

	private ItemTableModel()
	{
		items = new ArrayList<Node>();
	}//ItemTableModel

	// Package-level entry point; the handler argument is not used
	ItemTableModel(TableMouseHandler handler)
	{
		this();
	}//ItemTableModel

	@Override
	public int getRowCount()
	{
		return items.size();
	}//getRowCount

	public Node getItem(int row)
	{
		Node item = items.get(row);
		return item;
	}//getItem

	@Override
	public int getColumnCount()
	{
		return 3;
	}//getColumnCount

	@Override
	public boolean isCellEditable(int row, int column)
	{
		if (column == 0)
			return false;
		return true;
	}//isCellEditable

	@Override
	public Object getValueAt(int row, int column)
	{
		Node item = items.get(row);

		if (column == 0)
			return item;

		if (column == 1)
			return item.isSelected();

		if (column == 2)
			return item.isLocked();

		// Column is out of range
		return null;
	}//getValueAt

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		Node node = items.get(row);
		boolean b;
		if (column == 1)
		{
			b = ((Boolean) value).booleanValue();
			node.setSelected(b);
		}//if -- selection column
		else if (column == 2)
		{
			b = ((Boolean) value).booleanValue();
			node.setLocked(b);
		}//if -- activity column
		else
			return;

		LinkedList selected = StateBroadcaster.getInstance().getValues();
		if (selected.contains(node))
		{
			StateBroadcaster.getInstance().setValue(this, node.findAncestor(Page.class));
			DocumentManager.getInstance().onNodeEvent(node);
			return;
		}//if -- node itself is selected

		if (!node.isAtomic())
		{
			for (Iterator iter = node.getChildren().iterator(); iter.hasNext(); )
			{
				Node child = (Node) iter.next();
				if (selected.contains(child))
				{
					StateBroadcaster.getInstance().setValue(this, node.findAncestor(Page.class));
					break;
				}//if -- a child is selected
			}//for -- next child
		}//if -- node has children

		DocumentManager.getInstance().onNodeEvent(node);
	}//setValueAt

	public List<Node> getItems()
	{
		return items;
	}//getItems

	public void setItems(List<Node> items_)
	{
		items = items_;
		fireTableDataChanged();
	}//setItems
}//ItemTableModel
