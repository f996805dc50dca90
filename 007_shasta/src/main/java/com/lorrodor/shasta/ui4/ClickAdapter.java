/*
 * Runs the owning record list panel's edit on any click count above one, so double and triple
 * clicks both trigger it.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickAdapter extends MouseAdapter {

    final RecordListPanel owner;

    ClickAdapter(RecordListPanel panel) {
        owner = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) {
            RecordListPanel.runEdit(owner);
        }
    }

}
