/*
 * Event carrying the index of a row along with its source, passed to RowListener.rowChanged.
 */
package com.lorrodor.shasta.timeline;

import java.util.EventObject;

public class RowEvent extends EventObject
{
	private int row;

	public RowEvent(Object source, int row)
	{
		super(source);
		this.row = row;
	}
	
	public int getRow()
	{
		return row;
	}
}
