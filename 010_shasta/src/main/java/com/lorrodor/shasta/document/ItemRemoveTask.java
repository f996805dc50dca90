/*
 * Calls onDeactivate on the owning AsyncSaveTask's listener, passing that task's owner item.
 */
package com.lorrodor.shasta.document;

class ItemRemoveTask implements Runnable {

    final AsyncSaveTask owner;

    ItemRemoveTask(AsyncSaveTask outer_this) {
        super();
        owner = outer_this;
    }

    public void run() {
        owner.listener.onDeactivate(owner.owner);
    }
}
