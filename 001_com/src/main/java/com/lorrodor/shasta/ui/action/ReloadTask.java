/*
 * A Runnable that, when run, calls start2 on the PageLayoutTask it was built with.
 */
package com.lorrodor.shasta.ui.action;

class ReloadTask implements Runnable {

    final ResizeAction cache;
    final PageLayoutTask loader;

    ReloadTask(ResizeAction cache, PageLayoutTask loader) {
        this.cache = cache;
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.start2();
    }
}
