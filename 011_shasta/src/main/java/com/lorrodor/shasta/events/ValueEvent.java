/*
 * Event carrying an arbitrary value object, returned unchanged by getValue, with its source.
 */
package com.lorrodor.shasta.events;

import java.util.EventObject;

public class ValueEvent extends EventObject {
	private Object value;
	
	public ValueEvent(final Object source, final Object value) { super(source); this.value = value; }
	public Object getValue() { return value; }
}
