package com.lorrodor.shasta.capture;

import java.awt.Point;

/**
 * Grabs the screen around a point into a {@link ScreenPreviewPanel} on the event
 * thread (scheduled by {@link ScreenPreviewPanel#scheduleGrab(Point)}).
 */
final class ScreenGrabTask implements Runnable {

    final ScreenPreviewPanel panel;
    private final Point location;

    ScreenGrabTask(ScreenPreviewPanel panel, Point location) {
        this.panel = panel;
        this.location = location;
    }

    @Override
    public void run() {
        ScreenPreviewPanel.runGrab(panel, location);
    }
}
