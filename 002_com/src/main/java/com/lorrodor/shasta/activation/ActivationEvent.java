/*
 * An event object that carries a source and an int outcome type, which is either activated or
 * failed.
 */
package com.lorrodor.shasta.activation;

import java.util.EventObject;

public class ActivationEvent extends EventObject {
	public static final int TYPE_ACTIVATED = 0, TYPE_FAILED = 1;

	private int type;

	public ActivationEvent(Object source, int type) {
		super(source);
		// The type is stored as given and is not checked against the two constants.
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
