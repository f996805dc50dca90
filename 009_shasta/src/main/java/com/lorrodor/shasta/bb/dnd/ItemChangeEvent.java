/*
 * Notification to ItemOwner listeners, with the SectionItem as source and a type saying whether a
 * mouse click (MOUSE) or an action (ACTION) caused it.
 */
package com.lorrodor.shasta.bb.dnd;

import java.util.EventObject;

/** Event received by {@link ItemOwner}. */
public class ItemChangeEvent extends EventObject {
	public static final int MOUSE = 0;
	public static final int ACTION = 1;
	private int type;

	public ItemChangeEvent(SectionItem item, int type) {
		super(item);
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
