/*
 * Passes a click on a panel's state button to that panel's listeners as an activate event, with
 * the panel as its source.
 */
package com.lorrodor.shasta.dnd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PressActionListener implements ActionListener {
    final DraggablePanel owner;

    PressActionListener(DraggablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.notifyListeners(new ComponentActionEvent(owner, ComponentActionEvent.KIND_ACTIVATE));
    }
}
