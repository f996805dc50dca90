package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.view.Node;

import java.awt.Rectangle;

/** Gives a node (a polygon shape) back its bounds, location and size at once. */
final class ItemBoundsChange extends LayoutStep {

    private final Node node;

    private final Rectangle bounds;

    ItemBoundsChange(Node node, Rectangle bounds) {
        this.node = node;
        this.bounds = bounds;
    }

    @Override
    public void execute() {
        node.setBounds(bounds);
    }
}
