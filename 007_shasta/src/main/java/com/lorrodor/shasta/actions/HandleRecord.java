package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.view.PageView;

/**
 * The visibility a page had when it was recorded, so that an edit can set it
 * again.
 */
class HandleRecord {
    private PageView node;
    private boolean state;

    public HandleRecord(PageView node) {
        this.node = node;
        this.state = node.isVisible();
    }

    public PageView getNode() {
        return node;
    }

    public boolean getState() {
        return state;
    }
}
