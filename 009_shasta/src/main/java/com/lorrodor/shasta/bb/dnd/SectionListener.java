package com.lorrodor.shasta.bb.dnd;

import java.util.EventListener;

/** Listener for notifications from {@link SectionStack}. */
public interface SectionListener extends EventListener {
	void onStateChange(StateEvent event);
}
