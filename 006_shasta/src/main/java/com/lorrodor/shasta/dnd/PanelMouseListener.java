package com.lorrodor.shasta.dnd;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Turns a mouse click on a draggable panel into a select request
 * ({@link ComponentActionEvent#KIND_NONE}) to its panel listeners; the panel's button sends the
 * activate request (see {@link PressActionListener}).
 */
class PanelMouseListener extends MouseAdapter {

    final DraggablePanel owner;

    PanelMouseListener(DraggablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        owner.notifyListeners(new ComponentActionEvent(owner, ComponentActionEvent.KIND_NONE));
    }
}
