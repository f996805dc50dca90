/*
 * Relays pointer moves over a resizable selection frame to its static dispatchPoint, in canvas
 * coordinates.
 */
package com.lorrodor.shasta.capture;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.SwingUtilities;

final class PointerMoveListener extends MouseMotionAdapter
{

    PointerMoveListener(ResizableSelectionFrame settingsdialog)
    {
        super();
        dialog = settingsdialog;
    }

    @Override
    public void mouseMoved(MouseEvent mouseevent)
    {
        Point point = mouseevent.getPoint();
        // The event point is relative to whichever component fired it, so it is converted into the
        // canvas's coordinate space first.
        Point point1 = SwingUtilities.convertPoint(mouseevent.getComponent(), point, dialog.canvas);
        ResizableSelectionFrame.dispatchPoint(dialog, point1);
    }

    final ResizableSelectionFrame dialog;
}
