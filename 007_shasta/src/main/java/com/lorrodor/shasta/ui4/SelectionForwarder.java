/*
 * Forwards each list-selection change to the owning settings panel by calling its static
 * refreshSelection with that panel.
 */
package com.lorrodor.shasta.ui4;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionForwarder implements ListSelectionListener {
    final CaptureSettingsPanel2 owner;

    SelectionForwarder(CaptureSettingsPanel2 target) {
        owner = target;
    }

    public void valueChanged(ListSelectionEvent e) {
        CaptureSettingsPanel2.refreshSelection(owner);
    }
}
