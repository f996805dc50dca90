/*
 * Event that carries a source object and an integer count, which listeners read through getCount.
 */
package com.lorrodor.shasta.app;

import java.util.EventObject;

public class CountEvent extends EventObject {

	private int count;

	public static final int TYPE_ONE = 1;

	public CountEvent(Object source, int count)
	{
		super(source);
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
