package com.lorrodor.shasta.ui4;

/**
 * Runs the default action of a {@link ResourceListDialog} after an entry was
 * double clicked.
 */
class DoubleClickTask implements Runnable {

    final DoubleClickAdapter3 owner;

    DoubleClickTask(DoubleClickAdapter3 owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.owner.approve();
    }
}
