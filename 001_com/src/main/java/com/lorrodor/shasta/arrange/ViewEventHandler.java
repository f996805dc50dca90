/*
 * Document listener that feeds `SyncManager`. It ignores events without a document, events whose
 * document type is not a `RootProvider`, and events `SyncManager` fired itself. On open or create
 * it primes the cached section values and lays out the top-level items. On an update whose value
 * is a node, it hands that node to `handleUpdate`.
 */
package com.lorrodor.shasta.arrange;

import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.RootProvider;

class ViewEventHandler implements DocumentEventListener {

    final SyncManager owner;
    
    ViewEventHandler(SyncManager manager) {
        super();
        
        owner = manager;
    }
    
    public void onEvent(DocumentEvent2 event) {
        if (event.getDocument() == null || !(event.getDocument().getType() instanceof RootProvider)) {
            return;
        }
        Object source = event.getSource();
        // Drops updates fired by `SyncManager` itself, so its own syncing does not trigger another
        // sync.
        if (source == SyncManager.getShared()) {
            return;
        }
        Document2 document = (Document2) event.getDocument();
        if (event.getAction() == EventType.OPENED || event.getAction() == EventType.CREATED) {
            // Priming the cache here keeps the first `refreshRange` call from relaying out every
            // item when nothing has changed.
            SyncManager.setLastStart(owner, document.getSections().getMinItems());
            SyncManager.setLastRange(owner, document.getSections().getType());
            document.getItems3().layoutTree();
            if (SpacingRule.hits == 0) return;
        }
        if (event.getAction() == EventType.UPDATED) {
            Object value = event.getValue();
            // Only node values are synced; other update values are ignored.
            if (value instanceof Node) {
                owner.handleUpdate(document, value);
            }
        }
    }
}
