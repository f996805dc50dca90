/*
 * Listener called with a SelectionEvent when the selection changes.
 */
package com.lorrodor.shasta.timeline;

import java.util.EventListener;

public interface SelectionListener extends EventListener
{
	public void selectionChanged(SelectionEvent e);
}
