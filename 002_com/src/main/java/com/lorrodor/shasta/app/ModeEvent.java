package com.lorrodor.shasta.app;

import java.util.EventObject;

/**
 * An event that carries a UI mode.    
 */
public class ModeEvent extends EventObject {
	public static final int DEFAULT_MODE = 1;
	
	private int mode;
	
	public ModeEvent(Object source, int mode) {
		super(source);
		this.mode = mode;
	}

	/**
	 * Returns the mode carried by this event.
	 */
	public int getMode() {
		return this.mode;
	}
}
