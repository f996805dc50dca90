/*
 * A Runnable that, when run, calls start2 on the ResizeTask it was built with.
 */
package com.lorrodor.shasta.ui.action;

class RefreshTask implements Runnable {

    final ResizePageAction loader;
    final ResizeTask cache;

    RefreshTask(ResizePageAction loader, ResizeTask cache) {
        this.loader = loader;
        this.cache = cache;
    }

    @Override
    public void run() {
        cache.start2();
    }
}
