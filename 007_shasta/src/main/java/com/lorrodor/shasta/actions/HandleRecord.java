package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.view.Page;

/**
 * The visibility a page had when it was recorded, so that an edit can set it
 * again.
 */
class HandleRecord {
    private Page node;
    private boolean state;

    public HandleRecord(Page node) {
        this.node = node;
        this.state = node.isVisible();
    }

    public Page getNode() {
        return node;
    }

    public boolean getState() {
        return state;
    }
}
