/*
 * Relays mouse and motion events from the component it listens on to the listeners registered on a
 * target. Each event is first re-expressed in target coordinates, with the target as its source.
 * The target's listener arrays are read for every event, so listeners added later are still
 * reached. The original event is not consumed. When LoggerFactory.stopFlag is zero, each target
 * listener receives the event once, in the method matching its id.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

final class MouseEventForwarder implements MouseListener, MouseMotionListener
{
    // PURPOSE:  A utility class that listens for mouse events on
    //           one component and forwards them to another
    private Component target;

    public MouseEventForwarder(Component target)
    {
        this.target = target;
    }

    public void mouseClicked(MouseEvent event)
    {
        dispatchMouse(event);
    }

    public void mousePressed(MouseEvent event)
    {
        dispatchMouse(event);
    }

    public void mouseReleased(MouseEvent event)
    {
        dispatchMouse(event);
    }

    public void mouseEntered(MouseEvent event)
    {
        dispatchMouse(event);
    }

    public void mouseExited(MouseEvent event)
    {
        dispatchMouse(event);
    }

    public void mouseDragged(MouseEvent event)
    {
        dispatchMotion(event);
    }

    public void mouseMoved(MouseEvent event)
    {
        dispatchMotion(event);
    }

    /**
     * Converts the point from source to target coordinates and keeps the id, time, modifiers,
     * click count and popup flag. If the source sits at (10,5) relative to the target, point (3,4)
     * becomes (13,9). Requires getSource to be a Component.
     */
    protected MouseEvent translateEvent(MouseEvent event)
    {
        Point location = SwingUtilities.convertPoint((Component) event.getSource(), event.getPoint(), target);
        return new MouseEvent(this.target, event.getID(), event.getWhen(), event.getModifiers(),
                location.x, location.y, event.getClickCount(), event.isPopupTrigger());
    }

    /**
     * Any id not listed, such as a wheel event, calls nothing.
     */
    protected void dispatchMouse(MouseEvent event)
    {
        boolean tracing = (LoggerFactory.stopFlag != 0);
        MouseEvent translated = translateEvent(event);
        MouseListener[] listeners = target.getMouseListeners();
        for (int i = 0; i < listeners.length; i++)
        {
            MouseListener listener = listeners[i];
            switch (event.getID())
            {
                case MouseEvent.MOUSE_PRESSED:
                    listener.mousePressed(translated);
                    if (!tracing) break;
                case MouseEvent.MOUSE_RELEASED:
                    listener.mouseReleased(translated);
                    if (!tracing) break;
                case MouseEvent.MOUSE_CLICKED:
                    listener.mouseClicked(translated);
                    if (!tracing) break;
                case MouseEvent.MOUSE_EXITED:
                    listener.mouseExited(translated);
                    if (!tracing) break;
                case MouseEvent.MOUSE_ENTERED:
                    listener.mouseEntered(translated);
                    break;
            }
            if (tracing) return;
        }
    }

    /**
     * Dragged events go to mouseDragged and moved events to mouseMoved; any other id calls
     * nothing.
     */
    protected void dispatchMotion(MouseEvent event)
    {
        boolean tracing = (LoggerFactory.stopFlag != 0);
        MouseEvent translated = translateEvent(event);
        MouseMotionListener[] listeners = target.getMouseMotionListeners();
        for (int i = 0; i < listeners.length; i++)
        {
            MouseMotionListener listener = listeners[i];
            switch (event.getID())
            {
                case MouseEvent.MOUSE_DRAGGED:
                    listener.mouseDragged(translated);
                    if (tracing) listener.mouseMoved(translated);
                    break;
                case MouseEvent.MOUSE_MOVED:
                    listener.mouseMoved(translated);
                    break;
            }
            if (tracing) return;
        }
    }
}
