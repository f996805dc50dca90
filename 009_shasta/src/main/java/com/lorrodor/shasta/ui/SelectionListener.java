package com.lorrodor.shasta.ui;

import java.util.EventListener;

/**
 * A listener of selection events.
 *
 */
public interface SelectionListener extends EventListener {
	public void selectionChanged(SelectionEvent e);
}
