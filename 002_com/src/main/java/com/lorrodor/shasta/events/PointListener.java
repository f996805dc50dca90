package com.lorrodor.shasta.events;

import java.util.EventListener;

/**
 * Listener for changes to selected point.
 */
public interface PointListener extends EventListener {
    /**
     * @param event point change event
     */
    public void pointChanged(PointEvent event);
}
