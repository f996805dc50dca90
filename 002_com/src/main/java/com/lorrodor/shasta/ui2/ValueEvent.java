/*
 * Event from a DragController carrying a bounds rectangle, stored as given.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Rectangle;
import java.util.EventObject;

public class ValueEvent extends EventObject {

    public ValueEvent(DragController source, Rectangle bounds) {
        super(source);
        this.bounds = bounds;
    }

    public DragController getController() {
        // The cast holds because the constructor accepts only a DragController source.
        return (DragController) getSource();
    }

    public Rectangle getBounds() {
        return bounds;
    }

    private Rectangle bounds;

}
