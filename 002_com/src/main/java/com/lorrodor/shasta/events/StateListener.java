package com.lorrodor.shasta.events;

import java.util.EventListener;

/**
 * Listeners for events
 */
public interface StateListener extends EventListener {
    /**
     * Listener for status 
     */
    void stateChanged(StateEvent event);
}
