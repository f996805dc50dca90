/*
 * Runnable that, when run, calls approve on the dialog reached through the stored listener.
 */
package com.lorrodor.shasta.ui3;

class DeferredRefreshTask implements Runnable {
    final OwnerDoubleClickListener owner;

    DeferredRefreshTask(OwnerDoubleClickListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.approve();
    }

}
