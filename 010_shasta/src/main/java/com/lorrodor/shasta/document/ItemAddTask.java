/*
 * Calls onActivate on the owning AsyncSaveTask's listener, passing that task's owner item.
 */
package com.lorrodor.shasta.document;

class ItemAddTask implements Runnable {

    final AsyncSaveTask owner;

    ItemAddTask(AsyncSaveTask outer_this) {
        super();
        owner = outer_this;
    }

    public void run() {
        owner.listener.onActivate(owner.owner);
    }
}
