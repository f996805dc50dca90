/*
 * Runnable that fetches the current document from DocumentManager and passes it to the host for
 * refresh only when it is a PageDocument; null and other document types are skipped.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentManager;

final class RefreshDocumentRunnable implements Runnable {
    final MainHost mainHost;

    RefreshDocumentRunnable(MainHost mainHost) {
        this.mainHost = mainHost;
    }

    @Override
    public void run() {
        com.lorrodor.shasta.document.DocumentItem node = DocumentManager.getInstance().getDocument();
        if ( (node != null) && (node instanceof PageDocument) ) {
            PageDocument doc = (PageDocument)node;
            mainHost.refreshDocument(doc);
        }
    }
}
