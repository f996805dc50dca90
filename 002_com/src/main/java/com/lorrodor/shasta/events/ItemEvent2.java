package com.lorrodor.shasta.events;

import com.lorrodor.shasta.ui.ItemType;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventObject;

/**
 * Item event
 */
public class ItemEvent2 extends EventObject {
    /**
     * The type
     */
    private ItemType type;

    /**
     * The data for the event
     */
    private Object data;

    /**
     * The point of the event
     */
    private Point point;

    /**
     * The bounds for the event
     */
    private Rectangle bounds;

    /**
     * Construct ItemEvent2
     *
     * @param source the source
     */
    public ItemEvent2(Object source) {
        super(source);
    }

    /**
     * @return the type
     */
    public ItemType getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(ItemType type) {
        this.type = type;
    }

    /**
     * @return the point
     */
    public Point getPoint() {
        return point;
    }

    /**
     * @param point the point to set
     */
    public void setPoint(Point point) {
        this.point = point;
    }

    /**
     * @return the bounds
     */
    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * @param bounds the bounds to set
     */
    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    /**
     * @return the data
     */
    public Object getData() {
        return data;
    }

    /**
     * @param data The data to set
     */
    public void setData(Object data) {
        this.data = data;
    }
}
