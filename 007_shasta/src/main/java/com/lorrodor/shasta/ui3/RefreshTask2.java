/*
 * Runnable that calls accept() on the dialog held by its DoubleClickListener2 owner.
 */
package com.lorrodor.shasta.ui3;

class RefreshTask2 implements Runnable {
    final DoubleClickListener2 owner;

    RefreshTask2(DoubleClickListener2 owner) {
        this.owner = owner;
    }

    public void run() {
        owner.owner.accept();
    }
}
