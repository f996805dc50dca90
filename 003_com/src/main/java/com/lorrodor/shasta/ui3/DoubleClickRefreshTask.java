package com.lorrodor.shasta.ui3;

final class DoubleClickRefreshTask implements Runnable {
    final DoubleClickListener2 owner;

    DoubleClickRefreshTask(DoubleClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.refresh();
    }
}
