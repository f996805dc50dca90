package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.ui.AppModel;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Keeps a browser panel listening to the application model while it is shown:
 * refreshed and unselected when added, detached when removed
 * (as 002 ui.ViewAncestorListener does for its copy ui.BrowserPopupPanel).
 */
class AncestorHandler implements AncestorListener {

    final ContextMenuPanel owner;

    AncestorHandler(ContextMenuPanel owner) {
        this.owner = owner;
    }

    @Override
    public void ancestorAdded(AncestorEvent e) {
        owner.refresh();
        owner.clearSelection();
        AppModel.getInstance().addListener(owner);
    }

    @Override
    public void ancestorRemoved(AncestorEvent e) {
        AppModel.getInstance().removeListener(owner);
    }

    @Override
    public void ancestorMoved(AncestorEvent e) {
    }
}
