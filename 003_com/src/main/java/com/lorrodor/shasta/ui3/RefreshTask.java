/*
 * Runnable that calls refresh on the owner held by its DoubleClickListener2.
 */
package com.lorrodor.shasta.ui3;

final class RefreshTask implements Runnable {
    final DoubleClickListener2 owner;

    RefreshTask(DoubleClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.refresh();
    }
}
