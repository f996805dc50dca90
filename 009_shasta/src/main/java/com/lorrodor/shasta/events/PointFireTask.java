/*
 * Runnable that checks whether MouseEventTool.getTool returns something for the owner. If it does,
 * it calls that object's pointChanged with a PointEvent whose source is this task, then sets it to
 * null, so a repeated run does nothing unless it has been set again.
 */
package com.lorrodor.shasta.events;

import java.awt.Point;

/*

 Task for firing point changed event

*/

class PointFireTask implements Runnable {

    //------------------------------------------------------------
    // data fields

    private Point point;

    final MouseEventTool owner;

    //------------------------------------------------------------
    // methods

    //----------------------------------------
    public PointFireTask(MouseEventTool owner,Point point) {
        this.owner = owner;

        this.point = point;
    }

    //----------------------------------------
    public void run() {
        if (MouseEventTool.getTool(owner) != null) {
            MouseEventTool.getTool(owner).pointChanged(new PointEvent(this, point));

            MouseEventTool.setTool(owner, null);
        }
    }
}
