package com.lorrodor.shasta.events;

import java.util.EventListener;

public interface ModeListener extends EventListener {
	/** Indicate that the mode has changed.
	 */
	public void modeChanged(final ModeEvent event);
}
