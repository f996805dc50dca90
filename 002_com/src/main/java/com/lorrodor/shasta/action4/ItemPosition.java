/*
 * Records where an Attribute2 item sits in a CommandList's commands. The index is read once at
 * construction, so it is -1 if the item is absent and is not updated if the list changes later.
 */
package com.lorrodor.shasta.action4;

class ItemPosition
{
	private com.lorrodor.shasta.view.CommandList container;
	private com.lorrodor.shasta.action.Attribute2 item;
	private int index;
	
	public ItemPosition(com.lorrodor.shasta.view.CommandList list, com.lorrodor.shasta.action.Attribute2 item)
	{
		container = list;
		this.item = item;
		index = container.getCommands().indexOf(item);		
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
