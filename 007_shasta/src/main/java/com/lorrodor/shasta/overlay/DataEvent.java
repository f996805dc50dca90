/*
 * Event carrying a DragMode and a value of any type, both fixed at construction, for
 * DataListener.onDataEvent.
 */
package com.lorrodor.shasta.overlay;

import java.util.EventObject;

/**
 * @see <code>DataListener</code>
 */
public class DataEvent extends EventObject {

	private DragMode mode;
	private Object value;

	public DataEvent(Object source, DragMode mode, Object value) {
		super(source);
		this.mode = mode;
		this.value = value;
	}

	public DragMode getMode() {
		return mode;
	}

	public Object getValue() {
		return value;
	}

}
