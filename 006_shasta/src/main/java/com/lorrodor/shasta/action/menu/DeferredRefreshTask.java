/*
 * Runnable that calls layoutTree on a captured Page; its private constructor lets only code inside
 * this class create one.
 */
package com.lorrodor.shasta.action.menu;

class DeferredRefreshTask implements Runnable {
    @Override
    public void run() {
        target.layoutTree();
    }

    private DeferredRefreshTask(final com.lorrodor.shasta.view.Page target) {
        this.target = target;
    }

    private com.lorrodor.shasta.view.Page target;
}
