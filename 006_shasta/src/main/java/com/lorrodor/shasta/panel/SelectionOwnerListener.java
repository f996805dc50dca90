/*
 * Forwards every list selection change to the owning OptionsPanel's refreshState.
 */
package com.lorrodor.shasta.panel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionOwnerListener implements ListSelectionListener {
    
    final OptionsPanel owner;
    
    SelectionOwnerListener(OptionsPanel owner) {
        this.owner = owner;
    }
        
    @Override
    public void valueChanged(ListSelectionEvent event) {
        // Events are not filtered, so adjusting events refresh too.
        owner.refreshState();
    }
    
}
