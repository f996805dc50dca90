/*
 * Deferred step for AncestorWatcher that points both ToolManager and ZoomManager at the watched
 * panel, so that tools and zoom act on it again.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.editor.ZoomManager;

import com.lorrodor.shasta.overlay.ToolManager;

class ReattachTask implements Runnable {
    final AncestorWatcher watcher;

    ReattachTask(AncestorWatcher watcher) {this.watcher = watcher;}

    public void run() {
        ToolManager.getInstance().setComponent(watcher.owner);
        ZoomManager.getInstance().setComponent(watcher.owner);
    }
}
