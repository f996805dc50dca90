package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.view.Page;

/**
 * A node of a group and the index it had there when the snapshot was taken.
 */
class ItemSnapshot
{
	final GroupMoveEdit owner;
	private final Page node;
	private final int index;

	ItemSnapshot(GroupMoveEdit owner, Page node, int index)
	{
		this.owner = owner;
		this.node = node;
		this.index = index;
	}

	public Page getNode()
	{
		return node;
	}

	public int getIndex()
	{
		return index;
	}
}
