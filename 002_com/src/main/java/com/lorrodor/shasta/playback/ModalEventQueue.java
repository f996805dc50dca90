/*
 * Event queue pushed over the system queue while a slide transition runs, so it filters input for
 * the whole application. An Escape key event ends the transition and other key events pass; mouse
 * presses, releases and clicks are dropped unless they land on a permitted button; all other
 * events are dispatched normally.
 */
package com.lorrodor.shasta.playback;

import java.awt.AWTEvent;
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

class ModalEventQueue extends EventQueue {
	
	private JFrame frame;
	private List<AbstractButton> buttons;
	final SlideTransition transition;
	
	public ModalEventQueue(SlideTransition t, JFrame f, List b) {
		transition = t;
		frame = f;
		buttons = b;
	}
	
	/**
	 * Widens EventQueue's protected pop so SlideTransition can remove this filter.
	 */
	public void pop() {
		super.pop();
	}

	protected void dispatchEvent(AWTEvent event) {
		if(event instanceof KeyEvent) {
			KeyEvent e = (KeyEvent)event;
			// Both the press and the release of Escape reach here; endTransition ignores the
			// second call because the transition is already inactive.
			if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				transition.endTransition(true);
				return;
			}
			else {
				super.dispatchEvent(event);
				return;
			}
		}
		
		if(event instanceof MouseEvent) {
			MouseEvent e = (MouseEvent)event;
			switch(e.getID()) {
				case MouseEvent.MOUSE_CLICKED:
				case MouseEvent.MOUSE_PRESSED:
				case MouseEvent.MOUSE_RELEASED: {
					boolean pass = false;
						
					// determine if we clicked on any of the buttons
					Point pt = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), frame);
					// Button bounds are relative to the button's parent, so the rectangle and the
					// point are both mapped into frame coordinates before the test.
					for(Iterator itr=buttons.iterator(); itr.hasNext(); ) {
						AbstractButton btn = (AbstractButton)itr.next();
						Rectangle b = btn.getBounds();
						if(SwingUtilities.convertRectangle(btn.getParent(), b, frame).contains(pt)) {
							pass = true;
							break;
						}
					}
						
					if(pass == false)
						return;
					else
						break;
				}
			}
		}
			
		super.dispatchEvent(event);
	}
}
