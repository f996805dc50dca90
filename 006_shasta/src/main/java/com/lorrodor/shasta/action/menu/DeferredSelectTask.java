/*
 * Runnable that stores a zoom index and, when run, passes it to the shared ZoomManager's setZoom.
 */
package com.lorrodor.shasta.action.menu;

class DeferredSelectTask implements Runnable {
    @Override
    public void run() {
        com.lorrodor.shasta.timeline.ZoomManager.getInstance().setZoom(index);
    }

    public DeferredSelectTask(final int index) {
        this.index = index;
    }

    private int index;
}
