package com.lorrodor.shasta.bb.dnd;

import java.util.EventListener;

/** Listener for notifications from {@link SectionItem}. */
public interface ItemOwner extends EventListener {
	void onItemChanged(ItemChangeEvent event);
}
