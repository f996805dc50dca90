package com.lorrodor.shasta.ui;

/**
 * Listener for the events fired by the application model.
 */
public interface ItemEventListener {
	void onEvent(ChangeEvent2 event);
}
