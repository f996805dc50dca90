/*
 * Event that carries its source, the selection at the time it was fired, and whether that change
 * added or removed items; none of these can be changed after construction.
 */
package com.lorrodor.shasta.app;

import java.util.EventObject;

/**
 * Event describing a change of the current selection.
 */
public class SelectionEvent extends EventObject {

	private Object selection = null;
	private int type = TYPE_ADDED;

	public static final int TYPE_ADDED = 0;
	public static final int TYPE_REMOVED = 1;

	/**
	 * This form leaves the selection null and the type ADDED.
	 */
	public SelectionEvent(Object source)
	{
		super(source);
	}

	public SelectionEvent(Object source, Object selection, int type)
	{
		super(source);
		this.selection = selection;
		this.type = type;
	}

	public Object getSelection()
	{
		return selection;
	}

	public int getType()
	{
		return type;
	}
}
