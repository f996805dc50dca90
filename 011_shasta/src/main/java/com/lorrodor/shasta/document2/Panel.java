package com.lorrodor.shasta.document2;

import java.awt.Rectangle;
import java.util.Iterator;

/**
 * An element that holds other elements: its place and size are those of the
 * box around its visible children, and moving it moves them.
 */
public class Panel extends Element2 {

    public Panel() {
        super();
    }

    /**
     * The left edge of the leftmost visible child.
     */
    public int getX() {
        if (getChildren().isEmpty()) {
            return super.getX();
        }
        int minX = Integer.MAX_VALUE;
        for (Iterator it = getChildren().iterator(); it.hasNext();) {
            Element2 item = (Element2) it.next();
            if (item.isVisible() && item.getX() < minX) {
                minX = item.getX();
            }
        }
        return minX == Integer.MAX_VALUE ? 0 : minX;
    }

    /**
     * The top edge of the topmost visible child.
     */
    public int getY() {
        if (getChildren().isEmpty()) {
            return super.getY();
        }
        int minY = Integer.MAX_VALUE;
        for (Iterator it = getChildren().iterator(); it.hasNext();) {
            Element2 item = (Element2) it.next();
            if (item.isVisible() && item.getY() < minY) {
                minY = item.getY();
            }
        }
        return minY == Integer.MAX_VALUE ? 0 : minY;
    }

    /**
     * Moves the children so that the leftmost edge is at the given x.
     */
    public void setX(int value) {
        if (getChildren().isEmpty()) {
            super.setX(value);
            return;
        }
        int delta = getX() - value;
        for (Iterator it = getChildren().iterator(); it.hasNext();) {
            Element2 item = (Element2) it.next();
            item.setX(item.getX() - delta);
        }
    }

    /**
     * Moves the children so that the topmost edge is at the given y.
     */
    public void setY(int value) {
        if (getChildren().isEmpty()) {
            super.setY(value);
            return;
        }
        int delta = getY() - value;
        for (Iterator it = getChildren().iterator(); it.hasNext();) {
            Element2 item = (Element2) it.next();
            item.setY(item.getY() - delta);
        }
    }

    public int getWidth() {
        Rectangle bounds = getChildBounds();
        return bounds != null ? bounds.width : super.getWidth();
    }

    public int getHeight() {
        Rectangle bounds = getChildBounds();
        return bounds != null ? bounds.height : super.getHeight();
    }

    // the box around the visible children, null when there is none
    private Rectangle getChildBounds() {
        Rectangle bounds = null;
        for (Iterator it = getChildren().iterator(); it.hasNext();) {
            Element2 item = (Element2) it.next();
            if (item.isVisible()) {
                bounds = bounds == null ? item.getBounds() : bounds.union(item.getBounds());
            }
        }
        return bounds;
    }
}
