package com.lorrodor.shasta.lb.export;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;
import com.lorrodor.shasta.exception.ExceptionHandler;

/**
 * Shuts the application down once the document is closed; nothing happens
 * when closing was cancelled (as the 002 action5.StateListener copy).
 */
class ExportAllCallback implements NodeListener {

    final ExportAllAction owner;

    ExportAllCallback(ExportAllAction owner) {
        this.owner = owner;
    }

    public void onNodeAdded(DocumentItem node) {
        try {
            Application.getInstance().shutdown();
        } catch (Exception e) {
            ExceptionHandler.getInstance().reportException(e);
        }
    }

    public void onNodeRemoved(DocumentItem node) {
    }
}
