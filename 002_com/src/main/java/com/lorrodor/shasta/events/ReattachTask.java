package com.lorrodor.shasta.events;

class ReattachTask implements Runnable {
    final AncestorWatcher watcher;

    ReattachTask(AncestorWatcher watcher) {this.watcher = watcher;}

    public void run() {
        ToolManager.getInstance().setCanvas(watcher.owner);
        ZoomManager.getInstance().setComponent(watcher.owner);
    }
}
