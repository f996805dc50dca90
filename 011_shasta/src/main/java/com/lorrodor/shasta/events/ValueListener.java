/*
 * Listener interface called with a ValueEvent when a value changes.
 */
package com.lorrodor.shasta.events;

import java.util.EventListener;

public interface ValueListener extends EventListener {
	public void valueChanged(final ValueEvent event);
}
