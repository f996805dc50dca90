/*
 * Event carrying its source and the TrackEvent involved, passed to
 * SelectionListener.selectionChanged.
 */
package com.lorrodor.shasta.timeline;


import com.lorrodor.shasta.selectionpanel.TrackEvent;
import java.util.EventObject;

public class SelectionEvent extends EventObject
{
	private TrackEvent item;

	public SelectionEvent(Object source, TrackEvent item)
	{
		super(source);
		this.item = item;
	}
	
	public TrackEvent getItem()
	{
		return item;
	}
}
