package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.view.Branch;

/**
 * Where a removed setting stood in the settings of its branch, so that an
 * undo can put it back.
 */
class RemovedRecord {
    private Branch parent;
    private com.lorrodor.shasta.settings.Setting node;
    private int index;

    public RemovedRecord(Branch parent, com.lorrodor.shasta.settings.Setting node) {
        this.parent = parent;
        this.node = node;
        this.index = parent.getChildren().indexOf(node);
    }

    public Branch getParent() {
        return parent;
    }

    public com.lorrodor.shasta.settings.Setting getNode() {
        return node;
    }

    public int getIndex() {
        return index;
    }
}
