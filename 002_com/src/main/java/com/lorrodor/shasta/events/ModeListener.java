package com.lorrodor.shasta.events;

import java.util.EventListener;

/**
 * Listener for a change in a mode.
 */
public interface ModeListener extends EventListener {
    /**
     * @param event mode change event
     */
    public void modeChanged(ModeEvent event);
}
