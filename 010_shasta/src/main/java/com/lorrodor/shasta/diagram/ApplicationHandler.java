package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.app.ModeEvent;

/**
 * Saves the manager's document when the application reports mode 1 (as 003
 * EditorListener does for its registry).
 */
final class ApplicationHandler implements ChangeListener2 {

    final DocumentManager owner;

    ApplicationHandler(DocumentManager owner) {
        this.owner = owner;
    }

    @Override
    public void modeChanged(ModeEvent event) {
        if (event.getMode() == 1) {
            owner.saveDocument();
        }
    }
}
