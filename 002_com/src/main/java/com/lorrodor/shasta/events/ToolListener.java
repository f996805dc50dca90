package com.lorrodor.shasta.events;

import java.util.EventListener;

/**
 * Listener for changes to tool mode.
 */
public interface ToolListener extends EventListener {
    /**
     * @param event tool change event
     */
    public void toolChanged(ToolEvent event);
}
