package com.lorrodor.shasta.timeline;

import java.util.EventObject;

public class SelectionEvent extends EventObject
{
	private SelectMode item;

	public SelectionEvent(Object source, SelectMode item)
	{
		super(source);
		this.item = item;
	}
	
	public SelectMode getItem()
	{
		return item;
	}
}
