/*
 * Listener interface called with a StateEvent when a state changes.
 */
package com.lorrodor.shasta.events;

import java.util.EventListener;

public interface StateListener extends EventListener {
	public void stateChanged(final StateEvent event);
}
