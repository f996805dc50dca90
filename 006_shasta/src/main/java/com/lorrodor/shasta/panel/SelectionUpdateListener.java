/*
 * Forwards every list selection change to the owning ImageListPanel's updateButtons.
 */
package com.lorrodor.shasta.panel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionUpdateListener implements ListSelectionListener {
    
    final ImageListPanel owner;
    
    SelectionUpdateListener(ImageListPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void valueChanged(ListSelectionEvent event) {
        // Events are not filtered, so adjusting events update too.
        owner.updateButtons();
    }
    
}
