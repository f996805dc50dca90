package com.lorrodor.shasta.session;

import java.util.EventListener;

/**
 * Listener of the selection model: told each time the selection changes.
 */
public interface SelectionListener extends EventListener {
	void selectionChanged(ValueEvent event);
}
