/*
 * Holds a name together with a Node and an ItemRef through plain getters and setters with no
 * checks, so any field stays null until it is set.
 */
package com.lorrodor.shasta.diagram;

public class ItemBinding
{
	private String name;
	private Node item;
	private ItemRef ref;

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Node getItem()
	{
		return this.item;
	}

	public void setItem(Node item)
	{
		this.item = item;
	}

	public ItemRef getRef()
	{
		return this.ref;
	}

	public void setRef(ItemRef ref)
	{
		this.ref = ref;
	}
}
