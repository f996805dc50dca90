/*
 * A Runnable that fetches the document manager's current document and, when it is a Document2,
 * hands it to the frame for display. Any other value, including null, is ignored.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.view.Document2;

class ViewFrameUpdater implements Runnable {

    final MainFrame frame;

    ViewFrameUpdater(MainFrame frame) {
        this.frame = frame;
    }

    public void run() {
        DocumentManager documentManager;
        Object node;

        documentManager = DocumentManager.getInstance();
        node = documentManager.getDocument();
        if (node != null) {
            if (node instanceof Document2) {
                frame.displayDocument((Document2) node);
            }
        }
    }
}
