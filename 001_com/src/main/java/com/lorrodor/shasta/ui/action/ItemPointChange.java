package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.view.Node;

import java.awt.Point;

/** Puts a node back at a location (as 007 actions.arrange.ItemPositionAction). */
final class ItemPointChange extends LayoutStep {

    private final Node node;

    private final Point location;

    ItemPointChange(Node node, Point location) {
        this.node = node;
        this.location = location;
    }

    @Override
    public void execute() {
        node.setLocation(location);
    }
}
