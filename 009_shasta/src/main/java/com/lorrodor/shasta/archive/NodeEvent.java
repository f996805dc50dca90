/*
 * Carries a change notification about one DocumentItem: the source that EventObject keeps, the
 * affected node, a kind code from ADD to MOVE, and an optional payload that can be attached later
 * with setData.
 */
package com.lorrodor.shasta.archive;

import java.util.EventObject;
import com.lorrodor.shasta.document.DocumentItem;

public class NodeEvent
	extends EventObject
{
	//---------------------------------------------------------------
	// Static Members
	//---------------------------------------------------------------

	public static final int ADD			= 1;
	public static final int UPDATE		= 2;
	public static final int REMOVE		= 3;
	public static final int RENAME		= 4;
	public static final int MOVE		= 5;


	//---------------------------------------------------------------
	// Member Variables
	//---------------------------------------------------------------

	private DocumentItem		node;
	/**
	 * Meant to hold one of the constants above, but neither constructor checks it, so any int is
	 * accepted.
	 */
	private int			kind;
	/**
	 * Extra detail for the event; it stays null unless the four-argument constructor or setData
	 * supplies it.
	 */
	private Object		data;


	//---------------------------------------------------------------
	// Constructor
	//---------------------------------------------------------------

	public NodeEvent(Object source, DocumentItem node, int kind)
	{
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);

		this.node = node;
		this.kind = kind;
		this.data = null;
	}

	public NodeEvent(Object source, DocumentItem node, int kind, Object data)
	{
		super(source);

		this.node = node;
		this.kind = kind;
		this.data = data;
	}


	//---------------------------------------------------------------
	// Public Methods
	//---------------------------------------------------------------

	public DocumentItem getNode()
	{
		return this.node;
	}

	public int getKind()
	{
		return this.kind;
	}

	public Object getData()
	{
		return this.data;
	}

	public void setData(Object data)
	{
		this.data = data;
	}

}
