/*
 * Records an Attribute2 item's place among a GroupItem's children, together with the CommandList
 * it belongs to. The index comes from the parent's children, not from the container, and is read
 * only once at construction. It is -1 if the item is not a child and goes stale if the children
 * change afterwards.
 */
package com.lorrodor.shasta.action4;

class ListPosition
{
	private com.lorrodor.shasta.view.CommandList container;
	private com.lorrodor.shasta.action.GroupItem parentList;
	private com.lorrodor.shasta.action.Attribute2 item;
	private int index;
	
	public ListPosition(com.lorrodor.shasta.view.CommandList container, com.lorrodor.shasta.action.GroupItem parentList, com.lorrodor.shasta.action.Attribute2 item)
	{
		this.container = container;
		this.parentList = parentList;
		this.item = item;
		index = parentList.getChildren().indexOf(item);
	}
	
	public com.lorrodor.shasta.action.GroupItem getParentList()
	{
		return this.parentList;
	}
	
	public com.lorrodor.shasta.action.Attribute2 getItem()
	{
		return this.item;
	}
	
	public com.lorrodor.shasta.view.CommandList getContainer()
	{
		return this.container;
	}
	
	public int getIndex()
	{
		return this.index;		
	}
}
