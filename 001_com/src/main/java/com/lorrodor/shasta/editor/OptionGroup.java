package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.session.SelectionModel;

/**
 * Run on the event thread after a text editor overlay is detached: takes it
 * off the document manager and the selection model, and tells the selection
 * listeners that the selection's source changed (as the 002 copy's
 * events.RegistrationTask and 007 overlay.DeactivateTask do).
 */
final class OptionGroup implements Runnable {

    final EditorOverlay overlay;

    OptionGroup(EditorOverlay overlay) {
        this.overlay = overlay;
    }

    public void run() {
        DocumentManager.getInstance().removeListener(overlay);
        SelectionModel.getInstance().removeListener(overlay);
        SelectionModel.getInstance().fireChange(overlay);
    }
}
