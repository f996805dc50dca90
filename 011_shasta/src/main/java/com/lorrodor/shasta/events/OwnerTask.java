/*
 * A Runnable that, when run, makes the watcher's owner the tool manager's current canvas.
 */
package com.lorrodor.shasta.events;

class OwnerTask implements Runnable {

    final AncestorWatcher owner;

    OwnerTask(AncestorWatcher owner) {
        this.owner = owner;
    }


    public void run() {
        ToolManager.getInstance().setCanvas(owner.owner);
    }
}
