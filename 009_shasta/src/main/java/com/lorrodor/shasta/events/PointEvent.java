/*
 * Event object carrying a Point next to its source. PointFireTask creates one and passes it to
 * pointChanged. The point is stored as given and may be null.
 */
package com.lorrodor.shasta.events;

import java.awt.Point;
import java.util.EventObject;

/*

 Event holding a point

*/

public class PointEvent extends EventObject {

    //------------------------------------------------------------
    // data fields

    private Point point;

    //------------------------------------------------------------
    // methods

    //----------------------------------------
    public PointEvent(Object source, Point point) {
        super(source);

        this.point = point;
    }

    //----------------------------------------
    public Point getPoint() {
        return point;
    }
}
