package com.lorrodor.shasta.main;

import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.document.DocumentManager;

final class RefreshDocumentRunnable implements Runnable {
    final MainHost mainHost;

    RefreshDocumentRunnable(MainHost mainHost) {
        this.mainHost = mainHost;
    }

    @Override
    public void run() {
        com.lorrodor.shasta.document.DocumentItem node = DocumentManager.getInstance().getDocument();
        if ( (node != null) && (node instanceof DrawingDocument) ) {
            DrawingDocument doc = (DrawingDocument)node;
            mainHost.refreshDocument(doc);
        }
    }
}
