/*
 * Document listener that ignores deactivation and, when a document item is activated, refreshes
 * whatever ItemWatcher.getTarget returns for the owning watcher.
 */
package com.lorrodor.shasta.resize;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentListener2;

class ResizeListener implements DocumentListener2 {

    @Override
    public void onDeactivate(DocumentItem item) {
    }

    @Override
    public void onActivate(DocumentItem item) {
        ItemWatcher.getTarget(owner).refresh();
    }

    final ItemWatcher owner;

    ResizeListener(ItemWatcher watcher) {
        super();
        owner = watcher;
    }
}
