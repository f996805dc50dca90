/*
 * Runnable that, when run, calls refresh on the view held by the given RefreshHost.
 */
package com.lorrodor.shasta.database;

class DeferredRefreshTask implements Runnable {
    final RefreshHost host;

    public void run() {
        this.host.view.refresh();
    }

    DeferredRefreshTask(RefreshHost host) {
        this.host = host;
    }
}
