/*
 * Mouse listener that passes any click with a count above one to ListPanel.onDoubleClick for its
 * owning panel.
 */
package com.lorrodor.shasta.database;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickOpenListener extends MouseAdapter {
    @Override
    public void mouseClicked(MouseEvent evt) {
        if(evt.getClickCount() > 1) {
            ListPanel.onDoubleClick(this.owner);
        }

    }

    final ListPanel owner;

    DoubleClickOpenListener(ListPanel owner) {
        this.owner = owner;
    }
}
