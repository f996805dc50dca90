package com.lorrodor.shasta.ui5;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionHandler implements ListSelectionListener
{
    final CaptureSettingsPanel owner;

    SelectionHandler(CaptureSettingsPanel owner) {
        this.owner = owner;
    }

    /**
     * Handles changes in selection.
     * @param event the list selection event
     */
    public void valueChanged(final ListSelectionEvent event)
    {
        CaptureSettingsPanel.updateButtons(owner);
    }
}
