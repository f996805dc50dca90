package com.lorrodor.shasta.export;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;
import com.lorrodor.shasta.exception.ExceptionHandler;

/**
 * Shuts the application down once the document is closed; nothing happens
 * when closing was cancelled (as 002 action5.StateListener / 011 lb.export.ExportAllCallback).
 */
class ExportDialog implements NodeListener {

    final ExportDialogAction owner;

    ExportDialog(ExportDialogAction owner) {
        this.owner = owner;
    }

    @Override
    public void onNodeAdded(DocumentItem node) {
        try {
            Application.getInstance().shutdown();
        } catch (Exception e) {
            ExceptionHandler.getInstance().reportException(e);
        }
    }

    @Override
    public void onNodeRemoved(DocumentItem node) {
    }
}
