package com.lorrodor.shasta.resize;

import com.lorrodor.shasta.diagram.Node;

import java.awt.Point;

/**
 * Puts a node back at a recorded location.
 */
class LocationStep extends EditStep {
    private Node node;
    private Point location;

    public LocationStep(Node node, Point location) {
        this.node = node;
        this.location = location;
    }

    @Override
    public void apply() {
        node.setLocation(location);
    }
}
