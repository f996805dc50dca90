/*
 * Batik points handler that appends each reported point, in arrival order, to a list; getPoints
 * returns that same list object, so callers also see any points added later.
 */
package com.lorrodor.shasta.markup;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.batik.parser.DefaultPointsHandler;
import org.apache.batik.parser.ParseException;

/**
 * Collects points
 */
class PointCollector extends DefaultPointsHandler {
    private ArrayList points = new ArrayList();

    PointCollector() {
    }

    public Collection getPoints() {
        return points;
    }

    public void point(float x, float y) throws ParseException {
        points.add(new Point2D.Double(x, y));
    }

}
