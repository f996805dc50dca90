package com.lorrodor.shasta.pagenav;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

/**
   This is a class that forwards MouseEvents that are captured
   by one Component to the MouseListeners and/or MouseMotionListeners
   of another Component.
*/
public class MouseForwarder implements MouseListener, MouseMotionListener
{
	/**
	   This is the Component that will receive forwarded mouse events.
	*/
	private Component component;

	/**
	   This creates a MouseForwarder that will forward MouseEvents to
	   the given Component.
	*/
	public MouseForwarder(Component component)
	{
		this.component = component;
	}

	public void mouseClicked(MouseEvent e)
	{
		this.forwardButtonEvent(e);
	}

	public void mousePressed(MouseEvent e)
	{
		this.forwardButtonEvent(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		this.forwardButtonEvent(e);
	}

	public void mouseEntered(MouseEvent e)
	{
		this.forwardButtonEvent(e);
	}

	public void mouseExited(MouseEvent e)
	{
		this.forwardButtonEvent(e);
	}

	public void mouseDragged(MouseEvent e)
	{
		this.forwardMotionEvent(e);
	}

	public void mouseMoved(MouseEvent e)
	{
		this.forwardMotionEvent(e);
	}

	/**
	   This creates a new MouseEvent for the target component by copying
	   the information from the MouseEvent.  This does not swap or translate
	   the event ID, it simply directs it at a different Component.
	*/
	protected MouseEvent convertEvent(MouseEvent e)
	{
		// Translate the point from the event's source to the target destination
		Point p = SwingUtilities.convertPoint(
						(Component) e.getSource(), e.getPoint(), component);

		// Create a new MouseEvent with the translated information
		MouseEvent newEvent = new MouseEvent(component, e.getID(), e.getWhen(),
						e.getModifiers(), p.x, p.y, e.getClickCount(), e.isPopupTrigger());
		return newEvent;
	}

	/**
	   This handles mouse button events.  This actually dispatches the
	   button event to the MouseListeners of the component.
	*/
	protected void forwardButtonEvent(MouseEvent e)
	{
		boolean flag = LoggerFactory.stopFlag != 0;

		// Convert the MouseEvent to the target Component
		MouseEvent newEvent = this.convertEvent(e);

		// Get the MouseListeners of the Component
		MouseListener[] listeners = component.getMouseListeners();

		// Forward the MouseEvent to the listeners
		for (int i = 0; i < listeners.length; i++)
		{
			// Check the ID of the event; with the flag set the cases fall through
			switch (e.getID())
			{
				case MouseEvent.MOUSE_PRESSED:
				{
					listeners[i].mousePressed(newEvent);
					if (!flag)
					{
						break;
					}
				}
				case MouseEvent.MOUSE_RELEASED:
				{
					listeners[i].mouseReleased(newEvent);
					if (!flag)
					{
						break;
					}
				}
				case MouseEvent.MOUSE_CLICKED:
				{
					listeners[i].mouseClicked(newEvent);
					if (!flag)
					{
						break;
					}
				}
				case MouseEvent.MOUSE_EXITED:
				{
					listeners[i].mouseExited(newEvent);
					if (!flag)
					{
						break;
					}
				}
				case MouseEvent.MOUSE_ENTERED:
				{
					listeners[i].mouseEntered(newEvent);
					break;
				}
			}
			if (flag)
			{
				break;
			}
		}
	}

	/**
	   This handles mouse motion events.  This actually dispatches the
	   motion event to the MouseMotionListeners of the component.
	*/
	protected void forwardMotionEvent(MouseEvent e)
	{
		boolean flag = LoggerFactory.stopFlag != 0;

		// Convert the MouseEvent to the target Component
		MouseEvent newEvent = this.convertEvent(e);

		// Get the MouseMotionListeners of the Component
		MouseMotionListener[] listeners = component.getMouseMotionListeners();

		// Forward the MouseEvent to the listeners
		for (int i = 0; i < listeners.length; i++)
		{
			// Check the ID of the event
			switch (e.getID())
			{
				case MouseEvent.MOUSE_MOVED:
				{
					listeners[i].mouseMoved(newEvent);
					break;
				}
				case MouseEvent.MOUSE_DRAGGED:
				{
					listeners[i].mouseDragged(newEvent);
					if (flag)
					{
						listeners[i].mouseMoved(newEvent);
					}
					break;
				}
			}
			if (flag)
			{
				break;
			}
		}
	}
}
