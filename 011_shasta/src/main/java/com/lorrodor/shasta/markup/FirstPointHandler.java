/*
 * Batik points handler that keeps only the first reported point as a Point2D and ignores the rest,
 * so getFirstPoint returns null until a point has been reported.
 */
package com.lorrodor.shasta.markup;

import java.awt.geom.Point2D;

import org.apache.batik.parser.DefaultPointsHandler;
import org.apache.batik.parser.ParseException;

/**
 * Keeps the first point reported.
 */
class FirstPointHandler extends DefaultPointsHandler {
    private Point2D firstPoint;

    FirstPointHandler() {
    }

    public Point2D getFirstPoint() {
        return firstPoint;
    }

    public void point(float x, float y) throws ParseException {
        if(firstPoint == null) {
            firstPoint = new Point2D.Double(x, y);
        }
    }

}
