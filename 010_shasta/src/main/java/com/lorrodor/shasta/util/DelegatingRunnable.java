/*
 * A Runnable that only forwards to the owner's finished method, so that call can be handed to
 * anything expecting a Runnable.
 */
package com.lorrodor.shasta.util;

class DelegatingRunnable
        implements Runnable {

    final innerBottomIcon owner;

    DelegatingRunnable(innerBottomIcon owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.finished();
    }
}
