package com.lorrodor.shasta.dock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The package visible class that translates button pressed action events on the associated drag and drop panel into
 * {@link StateEvent#STATE_SECOND} state events.
 * 
 */
class ButtonActionListener implements ActionListener {

    /**
     * The target draggable panel within which the button exists.
     */
    final DraggablePanel panel;

    /**
     * Constructs and initializes this button action listener.
     * @param panel The draggable panel to attach to.
     */
    ButtonActionListener(DraggablePanel panel) {
        this.panel = panel;
    }

    /**
     * Handles the button action being performed on the draggable panel and sends state change events to all registered state listeners.
     * @param event The event denoting that the button on the panel has been clicked.
     */
    public void actionPerformed(ActionEvent event) {
        panel.fireStateChanged(new StateEvent(panel, StateEvent.STATE_SECOND));
    }
}
