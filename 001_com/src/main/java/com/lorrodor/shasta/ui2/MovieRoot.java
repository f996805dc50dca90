package com.lorrodor.shasta.ui2;

import java.util.EventListener;

/**
 * Listener notified with {@link SelectionEvent}s.
 */
public interface MovieRoot extends EventListener {

    /**
     * Selection changed.
     */
    public void selectionChanged(SelectionEvent event);
    
}
