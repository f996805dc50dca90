package com.lorrodor.shasta.document2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;

class RefreshTask implements Runnable, NodeListener {
    final ItemRegistry registry;

    RefreshTask(ItemRegistry registry) {
        this.registry = registry;
    }

    public void run() {
        ItemRegistry.getInstance().showItemDialog();
    }

    /**
     * The document is closed: show the dialog again.
     */
    public void onNodeAdded(DocumentItem node) {
        run();
    }

    /**
     * Closing was cancelled: nothing to show.
     */
    public void onNodeRemoved(DocumentItem node) {
    }
}
