package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;

/**
 * Shuts the application down once the document is closed; nothing happens
 * when closing was cancelled (as 011 lb.export.ExportAllCallback).
 */
class DialogLauncher implements NodeListener {

    final ShowDialogAction owner;

    DialogLauncher(ShowDialogAction owner) {
        this.owner = owner;
    }

    @Override
    public void onNodeAdded(DocumentItem node) {
        Application.getInstance().shutdown();
    }

    @Override
    public void onNodeRemoved(DocumentItem node) {
    }
}
