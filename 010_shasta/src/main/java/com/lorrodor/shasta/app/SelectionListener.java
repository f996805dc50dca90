package com.lorrodor.shasta.app;

import java.util.EventListener;

/**
 * Listens to the changes of the application's selection, as
 * {@link SelectionManager} reports them.
 */
public interface SelectionListener extends EventListener {

	/**
	 * The selection changed: an item was added, replaced or removed.
	 *
	 * @param event what changed
	 */
	void selectionChanged(SelectionEvent event);
}
