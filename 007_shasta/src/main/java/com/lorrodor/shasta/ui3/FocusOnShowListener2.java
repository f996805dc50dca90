package com.lorrodor.shasta.ui3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Listener for the showing event to set the focus.
 * 
 */
class FocusOnShowListener2 extends ComponentAdapter {
    /**
     * Creates the listener.
     * 
     * @param fileImportDialog
     *            the parent dialog
     */
    FocusOnShowListener2(final FileImportDialog fileImportDialog) {
        owner = fileImportDialog;
    }

    /**
     * Override the component shown event.
     * 
     * @param e
     *            the event
     */
    @Override
    public void componentShown(final ComponentEvent e) {
        FileImportDialog.getPathField(owner).requestFocus();
    }

    /**
     * Owner object.
     */
    final FileImportDialog owner;
}
