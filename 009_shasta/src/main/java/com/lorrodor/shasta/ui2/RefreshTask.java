/*
 * Runnable that, when run, calls refresh() on the owner held by the given DoubleClickListener2.
 */
package com.lorrodor.shasta.ui2;

class RefreshTask implements Runnable {
    final DoubleClickListener2 owner;

    RefreshTask(DoubleClickListener2 c) {
        owner = c;
    }

    public void run() {
        owner.owner.refresh();
    }
}
