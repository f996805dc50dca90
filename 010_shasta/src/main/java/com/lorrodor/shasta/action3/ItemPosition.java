package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.diagram.Node;

/**
 * A node of a position edit and the index it had in its container, to put
 * it back in order.
 */
class ItemPosition
{
	private final int index;
	private final Node item;

	ItemPosition(int index, Node item)
	{
		this.index = index;
		this.item = item;
	}

	public int getIndex()
	{
		return index;
	}

	public Node getItem()
	{
		return item;
	}
}
