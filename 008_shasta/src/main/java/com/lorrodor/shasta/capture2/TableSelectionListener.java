/*
 * Forwards every selection change in the gallery table to GalleryPanel.updateButtons, so the
 * toolbar and rotate buttons track the selection.
 */
package com.lorrodor.shasta.capture2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {
    final GalleryPanel panel;

    TableSelectionListener(GalleryPanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent lse) {
        this.panel.updateButtons();
    }
}
