package com.lorrodor.shasta.events;

import java.awt.Point;

/**
 * Runnable to send an event.
 */
class PointEventTask implements Runnable {
    /**
     * The point to send
     */
    private Point point;

    /**
     * Outer class reference
     */
    final PointerTool owner;

    /**
     * Construct PointEventTask
     *
     * @param owner The owner
     * @param point The point
     */
    public PointEventTask(PointerTool owner, Point point) {
        this.owner = owner;
        this.point = point;
    }

    /**
     * Run the event task
     */
    @Override
    public void run() {
        if (PointerTool.accessHandler(owner) != null) {
            PointerTool.accessHandler(owner).pointChanged(new PointEvent(this, point));
            PointerTool.setHandler(owner, null);
        }
    }
}
