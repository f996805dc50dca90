package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;

/** Gives a node back a size (as 007 actions.arrange.PageSizeEdit). */
final class ItemSizeChange extends LayoutStep {

    private final Node node;

    private final Dimension size;

    ItemSizeChange(Node node, Dimension size) {
        this.node = node;
        this.size = size;
    }

    @Override
    public void execute() {
        node.setSize(size);
    }
}
