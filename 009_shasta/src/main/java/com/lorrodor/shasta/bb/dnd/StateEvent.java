/*
 * Notification to SectionListener listeners, with the SectionStack as source and a state of
 * ITEM_ADDED, ITEM_REMOVED or ITEM_MOVED. The previous and extra values start at zero and change
 * only through their setters; this class gives them no fixed meaning.
 */
package com.lorrodor.shasta.bb.dnd;

import java.util.EventObject;

/** Event received by {@link SectionListener}. */
public class StateEvent extends EventObject {
	public static final int ITEM_ADDED = 0;
	public static final int ITEM_REMOVED = 1;
	public static final int ITEM_MOVED = 2;
	private int state;
	private int previous;
	private int extra;

	public StateEvent(SectionStack stack, int state) {
		super(stack);
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public SectionStack getStack() {
		return (SectionStack) getSource();
	}

	public int getPrevious() {
		return previous;
	}

	public void setPrevious(int previous) {
		this.previous = previous;
	}

	public int getExtra() {
		return extra;
	}

	public void setExtra(int extra) {
		this.extra = extra;
	}
}
