package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.main.MainFrame;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Event queue pushed while a document is being saved: it drops key events and
 * mouse events over the main frame, so the user cannot change the document
 * meanwhile (as 001 document.MouseFilterEventQueue does for its main window).
 */
final class PopupAwareEventQueue extends EventQueue
{
    private MainFrame mainFrame;

    public PopupAwareEventQueue(MainFrame mainFrame)
    {
        super();
        this.mainFrame = mainFrame;
    }

    public void pop()
    {
        super.pop();
    }

    protected void dispatchEvent(AWTEvent anEvent)
    {
        if (anEvent instanceof KeyEvent)
            return;

        if (anEvent instanceof MouseEvent && mainFrame != null)
        {
            MouseEvent mEvent = (MouseEvent) anEvent;
            Point mLocation = new Point(mEvent.getPoint());
            SwingUtilities.convertPointToScreen(mLocation, mEvent.getComponent());

            Rectangle frameRect = mainFrame.getBounds();
            frameRect.x += 3;
            frameRect.y += 3;
            frameRect.width -= 6;
            frameRect.height -= 6;

            if (frameRect.contains(mLocation))
                return;
        }

        super.dispatchEvent(anEvent);
    }
}
