package com.lorrodor.shasta.ui;

import java.awt.Rectangle;
import java.util.EventObject;

/**
 * An event describing source component bounds and source.
 */
public class BoundsEvent extends EventObject {
    private Rectangle bounds;

    public BoundsEvent(SourceComponent source, Rectangle bounds) {
        super(source);
        this.bounds = bounds;
    }

    /**
     * Returns the source of this event.
     *
     * @return the source of this event
     */
    public SourceComponent getComponent() {
        return (SourceComponent) getSource();
    }

    /**
     * Returns the component's bounds.
     *
     * @return the component's bounds
     */
    public Rectangle getBounds() {
        return bounds;
    }
}
