package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.diagram.Page;

/**
 * A page of a replace edit and the index it has in its container.
 */
class PagePosition
{
	final ReplaceItemsEdit owner;
	private final Page page;
	private final int index;

	PagePosition(ReplaceItemsEdit owner, Page page, int index)
	{
		this.owner = owner;
		this.page = page;
		this.index = index;
	}

	public Page getPage()
	{
		return page;
	}

	public int getIndex()
	{
		return index;
	}
}
