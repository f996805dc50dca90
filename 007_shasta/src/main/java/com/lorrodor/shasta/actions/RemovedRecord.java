package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.view.ContainerNode;

/**
 * Where a removed setting stood in the settings of its branch, so that an
 * undo can put it back.
 */
class RemovedRecord {
    private ContainerNode parent;
    private com.lorrodor.shasta.ui.ElementType node;
    private int index;

    public RemovedRecord(ContainerNode parent, com.lorrodor.shasta.ui.ElementType node) {
        this.parent = parent;
        this.node = node;
        this.index = parent.getChildren().indexOf(node);
    }

    public ContainerNode getParent() {
        return parent;
    }

    public com.lorrodor.shasta.ui.ElementType getNode() {
        return node;
    }

    public int getIndex() {
        return index;
    }
}
