/*
 * An event queue that drops every key event and every mouse event whose screen point lies inside
 * the main window, inset by 3 pixels per side, unless the point is over the visible status bar;
 * every other event goes on to normal dispatch.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.main.MainWindow;
import com.lorrodor.shasta.ui2.StatusBar;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class MouseFilterEventQueue extends EventQueue
{
    private MainWindow mainWindow;

    public MouseFilterEventQueue(MainWindow mainWindow)
    {
        super();
        this.mainWindow = mainWindow;
    }

    public void pop()
    {
        super.pop();
    }

    protected void dispatchEvent(AWTEvent anEvent)
    {
        // If the event queue receives a key event, ditch it.
        if (anEvent instanceof KeyEvent)
            return;

        if (anEvent instanceof MouseEvent)
        {
            MouseEvent mEvent = (MouseEvent) anEvent;
            Point mLocation = new Point(mEvent.getPoint());

            // Translate the mouse event offset from its source to its screen
            // coordinates.
            SwingUtilities.convertPointToScreen(mLocation, mEvent.getComponent());

            Rectangle mainWindowRect = mainWindow.getBounds();
            // Shrink the bounds by 3 pixels on each side, so an 800x600 window at (0,0) becomes
            // 794x594 at (3,3) and points near its edge are not swallowed.
            mainWindowRect.x += 3;
            mainWindowRect.y += 3;
            mainWindowRect.width -= 6;
            mainWindowRect.height -= 6;

            Rectangle statusBarRect = null;
            StatusBar statusBar = mainWindow.getStatusBar();
            if (statusBar != null && statusBar.isVisible()) 
            {
                // The location is relative to the parent, so converting from the parent yields the
                // bar's screen position.
                Point statusBarLoc = (Point)statusBar.getLocation().clone();
                SwingUtilities.convertPointToScreen(statusBarLoc, statusBar.getParent());
                statusBarRect = new Rectangle(statusBarLoc, statusBar.getSize());
            }
            

            // Swallow mouse events inside the main window, unless they are
            // over the visible status bar.
            if (mainWindowRect.contains(mLocation) &&
                (statusBarRect == null || !statusBarRect.contains(mLocation)))
                return;
        }

        super.dispatchEvent(anEvent);
    }
}
