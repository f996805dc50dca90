/*
 * Runnable that calls stop on a captured Page; its private constructor lets only code inside this
 * class create one.
 */
package com.lorrodor.shasta.action.menu;

class DeferredStopTask implements Runnable {
    @Override
    public void run() {
        target.stop();
    }

    private DeferredStopTask(final com.lorrodor.shasta.view.Page target) {
        this.target = target;
    }

    private com.lorrodor.shasta.view.Page target;
}
