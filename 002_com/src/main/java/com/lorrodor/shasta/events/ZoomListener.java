package com.lorrodor.shasta.events;

import java.util.EventListener;

/**
 * Zoom Listener
 */
public interface ZoomListener extends EventListener {
    /**
     * Listener for zoom change
     */
    void zoomChanged(ThemeEvent themeEvent);
}
