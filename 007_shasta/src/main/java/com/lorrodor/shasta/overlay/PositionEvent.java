/*
 * Event carrying a float x and y position, fixed at construction and exposed only through getters.
 */
package com.lorrodor.shasta.overlay;

import java.util.EventObject;

public class PositionEvent extends EventObject {

	private float x;
	private float y;

	public PositionEvent(Object source, float x, float y) {
		super(source);
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

}
