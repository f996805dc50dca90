package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.view.PageView;

/**
 * A node of a group and the index it had there when the snapshot was taken.
 */
class ItemSnapshot
{
	final GroupMoveEdit owner;
	private final PageView node;
	private final int index;

	ItemSnapshot(GroupMoveEdit owner, PageView node, int index)
	{
		this.owner = owner;
		this.node = node;
		this.index = index;
	}

	public PageView getNode()
	{
		return node;
	}

	public int getIndex()
	{
		return index;
	}
}
