/*
 * Makes the owning settings dialog's number list drop its cached layout and repaint each time an
 * action event reaches this listener.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Performs a #repaint of the number list */
 class RepaintActionListener implements ActionListener {
    final ColumnSettingsDialog owner;

    RepaintActionListener(ColumnSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Invalidating before the repaint request marks the list's layout as stale, so the next
        // validation pass recomputes its size, not just redraws it.
        ColumnSettingsDialog.getNumberList(owner).invalidate();
        ColumnSettingsDialog.getNumberList(owner).repaint();
    }
}
