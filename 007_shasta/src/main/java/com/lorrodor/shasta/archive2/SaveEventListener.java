package com.lorrodor.shasta.archive2;

import java.util.EventListener;

/**
 * Listener for save events.
 */
public interface SaveEventListener extends EventListener {
    /**
     * Called when a save event is fired.
     * 
     * @param event the save event.
     */
	void onSave(SaveEvent event);
}
