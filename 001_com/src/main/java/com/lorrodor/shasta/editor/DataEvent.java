package com.lorrodor.shasta.editor;

import java.util.EventObject;

/**
 * Relays information about a change to a data element.
 * 
 */
public final class DataEvent extends EventObject {

	private EventKind kind;
	
	private Object data;
	
	public DataEvent(Object source, EventKind kind, Object data) {
		super(source);
		this.kind = kind;
		this.data = data;
	}
	
	public EventKind getKind() {
		
		return this.kind;
	}
	
	public Object getData() {
		
		return this.data;
	}
}
