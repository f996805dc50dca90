package com.lorrodor.shasta.app;

import java.util.EventObject;

/**
 * A simple event object that holds information about selection change
 * in event dispatcher.  
 */
public class StateEvent extends EventObject {
	public static final int ADD = 0;
	
	public static final int REMOVE = 1;
	
	private int kind;
	
	private Object value;
	
	public StateEvent(Object source) {
		super(source);
		this.value = null;
		this.kind = ADD;
	}
	
	public StateEvent(Object source, Object value, int kind) {
		super(source);
		this.value = value;
		this.kind = kind;
	}
	
	public Object getValue() {
		return this.value;
	}

	public int getKind() {
		return this.kind;
	}
}
