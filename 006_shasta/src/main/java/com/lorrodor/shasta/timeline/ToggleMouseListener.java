/*
 * Flips the owning timeline panel between open and closed on each mouse press, reading the current
 * state and setting its opposite.
 */
package com.lorrodor.shasta.timeline;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ToggleMouseListener extends MouseAdapter {

    final TimelinePanel owner;

    /**
     * Creates the handler.
     *
     * @param owner   owner of listener
     */
    ToggleMouseListener(TimelinePanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        owner.setPanelOpen(!owner.isPanelOpen());
    }
}
