package com.lorrodor.shasta.dnd;

import java.util.EventObject;

/**
 * Event that defines the panel state.
 */
public final class StateEvent extends EventObject {
	/**
	 * State constant 0.
	 */
	public static final int STATE_NONE = 0;
	
	/**
	 * State constant 1.
	 */
	public static final int STATE_ACTIVE = 1;
	
	/**
	 * The state of the panel.
	 */
	private int state;
	
	/**
	 * Constructor for the given state.
	 * 
	 * @param source The panel source.
	 * @param state The panel state.
	 */
	public StateEvent(ToolbarItemPanel source, int state)
	{
		super(source);
		this.state = state;
	}
	
	/**
	 * Returns the state.
	 * 
	 * @return The state.
	 */
	public int getState() {
		return state;
	}
	
	/**
	 * Sets the state.
	 * 
	 * @param state The state.
	 */
	public void setState(int state) {
		this.state = state;
	}
}
