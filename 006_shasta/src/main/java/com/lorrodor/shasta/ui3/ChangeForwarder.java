/*
 * Passes each change event it receives, unchanged, to the owning ListEditor's handleStateChanged,
 * so the editor can act as a ChangeListener.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeForwarder implements ChangeListener {

     final ListEditor owner;

    ChangeForwarder(ListEditor editor) {
        this.owner = editor;
    }
    
    @Override
    public void stateChanged(ChangeEvent event) {
        owner.handleStateChanged(event);
    }
    
}
