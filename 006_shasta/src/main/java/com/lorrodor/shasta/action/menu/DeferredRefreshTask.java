package com.lorrodor.shasta.action.menu;

class DeferredRefreshTask implements Runnable {
    @Override
    public void run() {
        target.layoutTree();
    }

    private DeferredRefreshTask(final com.lorrodor.shasta.model.ControlFlags target) {
        this.target = target;
    }

    private com.lorrodor.shasta.model.ControlFlags target;
}
