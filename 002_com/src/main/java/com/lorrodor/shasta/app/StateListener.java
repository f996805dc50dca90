package com.lorrodor.shasta.app;

import java.util.EventListener;

/**
 * Listener for the selection changes dispatched by the {@link EventDispatcher}.
 */
public interface StateListener extends EventListener {
	void onSelectionChanged(StateEvent event);
}
