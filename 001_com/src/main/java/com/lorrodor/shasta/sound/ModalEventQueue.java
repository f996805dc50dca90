/*
 * Event queue pushed over the system queue during a transition so that it can filter input. Escape
 * ends the transition through the owning SoundManager and never reaches a component. Other key
 * events are dispatched normally. Mouse press, release and click events are dropped unless their
 * point lies inside one of the given buttons. Every other event goes through unchanged.
 */
package com.lorrodor.shasta.sound;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

final class ModalEventQueue extends EventQueue
{
	private final Logger log = LogManager.getLogger(strings[0]);
	private JFrame frame;
	private List<AbstractButton> buttons;
	final SoundManager soundManager;

	private static final String[] strings;

	static
	{
		String[] s = new String[2];
		s[0] = decodeString("".toCharArray());
		s[1] = decodeString("".toCharArray());
		strings = s;
	}


	public ModalEventQueue(SoundManager soundManager, JFrame frame, List buttons)
	{
		super();
		this.soundManager = soundManager;
		this.frame = frame;
		this.buttons = buttons;
	}
	
	
	/**
	 * Overridden to make the protected EventQueue.pop public, so SoundManager can remove this
	 * queue and restore the queue it was pushed onto.
	 */
	@Override
	public void pop()
	{
		super.pop();
	}
	
	
	@Override
	protected void dispatchEvent(AWTEvent event)
	{
		// Guard is read once per event. When it is non-zero, the button scan below checks only the
		// first button.
		int guard = SoundManager.guard;
		//finish the transition if escape key is pressed
		if (event instanceof KeyEvent)
		{
			KeyEvent keyEvent = (KeyEvent)event;
			if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				log.debug(strings[1]);
				// Passing true asks finishTransition to reselect the page that was selected before
				// the transition.
				soundManager.finishTransition(true);
				return;
			}
			else
			{
				// With guard non-zero, a non-Escape key event skips this early dispatch but is
				// still dispatched at the end of the method.
				if (guard == 0)
				{
					super.dispatchEvent(event);
					return;
				}
			}
		}
		
		//stop all mouse events unless the event is over one of the buttons
		if (event instanceof MouseEvent)
		{
			MouseEvent mouseEvent = (MouseEvent)event;
			
			//only pass events if mouse is over a button
			if ((mouseEvent.getID() == MouseEvent.MOUSE_PRESSED)
					|| (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) 
					|| (mouseEvent.getID() == MouseEvent.MOUSE_CLICKED))
			{
				boolean inRange = false;
				// The point and each button's bounds, converted from the button's parent, are both
				// put in frame coordinates so that they can be compared.
				Point loc = SwingUtilities.convertPoint(mouseEvent.getComponent(), mouseEvent.getPoint(), 
						frame);
				for (Iterator<AbstractButton> it = buttons.iterator(); it.hasNext(); )
				{
					AbstractButton button = it.next();
					Rectangle bounds = button.getBounds();
					Component parent = button.getParent();
					Rectangle newBounds = SwingUtilities.convertRectangle(parent, bounds, frame);
					if (newBounds.contains(loc))
					{
						inRange = true;
						if (guard == 0)
						{
							break;
						}
					}
					if (guard != 0)
					{
						break;
					}
				}
				if (!inRange)
				{
					// Returning here drops the event, so a press, release or click that lands
					// outside every button never reaches a component. Moves and drags are not
					// checked.
					return;
				}
			}		
		}
		
		super.dispatchEvent(event);
	}

	/**
	 * Returns an interned string from the array. Each char is XORed in place with one of five
	 * constants, picked by its index modulo 5.
	 */
	private static String decodeString(char[] s) 
	{
	for (int i = 0, len = s.length; i < len; ++i) 
	{
	char e;
	switch (i % 5) 
	{
	case 0:
	e = 51;
	break;
	case 1:
	e = 59;
	break;
	case 2:
	e = 14;
	break;
	case 3:
	e = 26;
	break;
	default:
	e = 67;
	break;
	}
	s[i] ^= e;
	}
	return new String(s).intern();
	}

}
