package com.lorrodor.shasta.diagram;

public class ItemBinding
{
	private String name;
	private Shape2 item;
	private ItemRef ref;

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Shape2 getItem()
	{
		return this.item;
	}

	public void setItem(Shape2 item)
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
