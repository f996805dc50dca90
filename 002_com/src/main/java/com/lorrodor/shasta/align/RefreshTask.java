/*
 * Runnable that calls refresh on the TimingEditor's dialog when run; the dialog field is read at
 * run time, not when the task is built.
 */
package com.lorrodor.shasta.align;

class RefreshTask implements Runnable {
    final TimingEditor owner;

    RefreshTask(TimingEditor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dialog.refresh();
    }
}
