package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui.ChangeEvent2;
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
    public void handleEvent( ChangeEvent2 event );
}
