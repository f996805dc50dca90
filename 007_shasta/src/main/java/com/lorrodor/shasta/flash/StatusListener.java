package com.lorrodor.shasta.flash;

import java.util.EventListener;

/**
 * A listener for loader events.
 */
public interface StatusListener 
extends EventListener {
    /**
     * Called when status changes.
     * @param evt the event
     */
    public void onStatusChanged(LoadEvent evt);
}
