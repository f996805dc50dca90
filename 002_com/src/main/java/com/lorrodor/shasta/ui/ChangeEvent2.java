package com.lorrodor.shasta.ui;

import java.util.EventObject;

/**
 * Event fired by the application model: a type code telling what changed
 * (1 current item, 2 selected items, ...) and the data that changed.
 */
public class ChangeEvent2 extends EventObject {
	private int type;
	private Object data;

	public ChangeEvent2(Object source, int type, Object data) {
		super(source);
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
