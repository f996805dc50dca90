package com.lorrodor.shasta.events;

import java.awt.Point;
import java.util.EventObject;

/**
 * Event for changing point
 */
public class PointEvent extends EventObject {
    /**
     * Selected point
     */
    private Point point;

    /**
     * Construct PointEvent
     *
     * @param source the source
     * @param point  the selected point
     */
    public PointEvent(Object source, Point point) {
        super(source);
        this.point = point;
    }

    /**
     * @return the point
     */
    public Point getPoint() {
        return point;
    }
}
