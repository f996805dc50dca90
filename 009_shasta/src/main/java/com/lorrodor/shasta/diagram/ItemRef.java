package com.lorrodor.shasta.diagram;

public class ItemRef
{
	private String name;
	private Shape2 item;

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
}
