package com.lorrodor.shasta.ui2;

import java.util.EventListener;

/**
 * Listens for a selection.
 */
public interface SelectionListener extends EventListener {
	void selectionChanged(final CaptureEvent e);
}
