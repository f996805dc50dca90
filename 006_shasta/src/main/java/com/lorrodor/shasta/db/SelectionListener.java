/*
 * Listener interface for receiving SelectionEvent objects; the event's getMode tells which fields
 * apply.
 */
package com.lorrodor.shasta.db;

import java.util.EventListener;

public interface SelectionListener extends EventListener
{
	void selectionChanged(SelectionEvent e);

}
