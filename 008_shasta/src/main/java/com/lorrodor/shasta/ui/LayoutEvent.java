package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.layout.LayoutItem;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventObject;

/**
 * An <code>ImagePanel</code> layout item event describes the item bounds and
 * origin.
 */
@SuppressWarnings({"serial"})
public class LayoutEvent extends EventObject {
    private LayoutItem item;
    private Rectangle bounds;
    private Rectangle clipBounds;
    private Point location;
    private static final String PREFIX = "";

    /**
     * Creates a {@code LayoutEvent} object.
     *
     * @param source the reference to the image panel
     * @param item   the affected layout item
     */
    public LayoutEvent(ImagePanel source, LayoutItem item) {
        super(source);
        this.item = item;
    }

    /**
     * Returns the <code>ImagePanel</code> that originated the event.
     *
     * @return the source ImagePanel
     */
    public ImagePanel getSourcePanel() {
        return (ImagePanel) getSource();
    }

    /**
     * Returns the layout item which fired this event.
     *
     * @return the source layout item
     */
    public LayoutItem getItem() {
        return item;
    }

    /**
     * Returns the new bounds of the item.
     *
     * @return the affected item new bounds
     */
    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Sets new bounds for the affected item.
     *
     * @param bounds the item new bounds
     */
    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    public Point getLocation() {
        return location;
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    public Rectangle getClipBounds() {
        return clipBounds;
    }

    public void setClipBounds(Rectangle clipBounds) {
        this.clipBounds = clipBounds;
    }

    public String toString() {
        return PREFIX + item;
    }
}

// End LayoutEvent.java
