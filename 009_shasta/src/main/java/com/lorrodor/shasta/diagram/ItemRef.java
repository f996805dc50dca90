/*
 * Pairs a name with a Node through unchecked getters and setters, and both fields stay null until
 * they are set.
 */
package com.lorrodor.shasta.diagram;

public class ItemRef
{
	private String name;
	private Node item;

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
}
