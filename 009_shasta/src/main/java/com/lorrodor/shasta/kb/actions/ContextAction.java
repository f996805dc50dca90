/*
 * Base for actions that work on the shape table found among the current page's children; it maps
 * the value held by the shared change notifier to that table's row or column, and counts as
 * applicable only while such a table exists.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.ItemRef2;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.Row;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ShapeTable;

public abstract class ContextAction extends BaseAction
{

	protected ContextAction(String name, String desc)
	{
		super(name, desc);
	}

	protected ContextAction(String name)
	{
		super(name);
	}

	public ShapeTable getTable()
	{
		PageNode page = getCurrentPage();
		if (page != null) return (ShapeTable)page.findChild(ShapeTable.class);
		return null;
	}

	/**
	 * Returns null when there is no table or the notifier value is not a Node; otherwise the table
	 * decides which row holds that node.
	 */
	protected Row getSelectedEntry()
	{
		ShapeTable table = getTable();
		if (table == null) return null;

		Object value = ChangeNotifier.getInstance().getValue();
		if (value instanceof Node)
		{
			Node item = (Node)value;
			return table.findRowOf(item);
		}

		return null;
	}

	protected ItemRef2 getSelectedNode()
	{
		ShapeTable table = getTable();
		if (table == null) return null;

		Object value = ChangeNotifier.getInstance().getValue();
		if (value instanceof Node)
		{
			Node item = (Node)value;
			return table.findColumnOf(item);
		}

		return null;
	}

	@Override
	public boolean isApplicable()
	{
		return getTable() != null;
	}
}
