/*
 * Mouse listener that asks its SettingsPanel to open the selected entry on a double click.
 */
package com.lorrodor.shasta.dialog2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickAdapter extends MouseAdapter {

    // Owner.
    final SettingsPanel target;

    // Constructor.
    DoubleClickAdapter(SettingsPanel target) {
        super();
        this.target = target;
    }

    // Double-click.
    @Override
    public void mouseClicked(MouseEvent event) {
        int clickCount = event.getClickCount();
        // Any count above one triggers, so a triple click also opens the entry.
        if (clickCount > 1) {
            target.openSelected();
        }
    }
}
