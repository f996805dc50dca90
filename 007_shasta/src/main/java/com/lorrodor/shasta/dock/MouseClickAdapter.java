package com.lorrodor.shasta.dock;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The package visible class that translates mouse click events on the associated drag and drop panel into
 * {@link StateEvent#STATE_FIRST} state events.
 * 
 */
class MouseClickAdapter extends MouseAdapter {

    /**
     * The target draggable panel to which this class is attached.
     */
    final DraggablePanel panel;

    /**
     * Constructs and initializes this mouse click adapter.
     * @param panel The draggable panel to attach to.
     */
    MouseClickAdapter(DraggablePanel panel) {
        super();
        this.panel = panel;
    }

    /**
     * Handles the mouse click events on the draggable panel and sends state change events to all registered state listeners.
     * @param event The mouse click event.
     */
    @Override
    public void mouseClicked(MouseEvent event) {
        panel.fireStateChanged(new StateEvent(panel, StateEvent.STATE_FIRST));
    }
}
