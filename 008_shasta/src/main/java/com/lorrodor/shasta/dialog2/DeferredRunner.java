/*
 * Runnable that, when run, calls reportResult on the SizeCheckThread it was built with.
 */
package com.lorrodor.shasta.dialog2;

class DeferredRunner implements Runnable {

    // Owner.
    final SizeCheckThread target;

    // Constructor.
    DeferredRunner(SizeCheckThread target) {
        this.target = target;
    }

    // Report run.
    @Override
    public void run() {
        target.reportResult();
    }
}
