/*
 * Turns double clicks on a ResourceListDialog component into a DoubleClickTask that runs later on
 * the event thread.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class DoubleClickAdapter3 extends MouseAdapter {
    final ResourceListDialog owner;

    DoubleClickAdapter3(ResourceListDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // Any click count above one qualifies, so triple clicks also run the task. invokeLater
        // lets the current mouse event finish first.
        if (event.getClickCount() > 1) SwingUtilities.invokeLater(new DoubleClickTask(this));
    }
}
