package com.lorrodor.shasta.ui4;

import java.util.EventListener;

/**
 * A listener of selection events.
 *
 */
public interface RowListener extends EventListener
{
    /**
     * Handle the event.
     *
     * @param event the event to handle
     */
    public void handleEvent( SelectionEvent event );
}
