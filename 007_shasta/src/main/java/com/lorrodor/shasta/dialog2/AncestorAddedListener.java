package com.lorrodor.shasta.dialog2;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * A private listener class that updates the panel's toolbar when the panel
 * is added to an ancestor.
 *
 */
class AncestorAddedListener implements AncestorListener
{
    final BookmarkListPanel owner;
    
    
    /**
     * Constructs this class for the specified panel.
     * 
     * @param outer the parent panel.
     */
    AncestorAddedListener(BookmarkListPanel outer) {
        owner = outer;
    }
    

    @Override
    public void ancestorAdded(AncestorEvent event) {
        owner.updateToolbar();
    }


    /**
     * Not implemented.
     */
    @Override
    public void ancestorRemoved(AncestorEvent event) {
    }


    /**
     * Not implemented.
     */
    @Override
    public void ancestorMoved(AncestorEvent event) {
    }
}
