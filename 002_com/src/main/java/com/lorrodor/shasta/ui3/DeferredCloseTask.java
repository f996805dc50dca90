/*
 * Runnable that calls approve on the skin selection dialog held by its DoubleClickInvoker.
 */
package com.lorrodor.shasta.ui3;

class DeferredCloseTask implements Runnable {
    final DoubleClickInvoker owner;


    DeferredCloseTask( DoubleClickInvoker owner ) {
        this.owner = owner;
    }


    public void run() {
        owner.owner.approve();
    }


}
