/*
 * Relays mouse and mouse-motion events from one component to every listener registered on a fixed
 * target component. Before relaying, it rewrites each event so its source is the target and its
 * coordinates are in the target's space. Each callback routes to one of two dispatch methods,
 * which build the converted event once through convertEvent and then walk the target's current
 * listener array. SlideStrip attaches one forwarder to each cell it creates, so presses and drags
 * on a cell reach the strip's own handlers in strip coordinates.
 */
package com.lorrodor.shasta.selectionpanel;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

class MouseForwarder implements MouseListener, MouseMotionListener {

	/**
	 * Component whose listeners receive every forwarded event; set once in the constructor.
	 */
	private Component target;

	public MouseForwarder(Component target) {
		super();
		this.target = target;
	}

	@Override public void mouseClicked(MouseEvent e) {
		dispatchButtonEvent(e);
	}

	@Override public void mousePressed(MouseEvent e) {
		dispatchButtonEvent(e);
	}

	@Override public void mouseReleased(MouseEvent e) {
		dispatchButtonEvent(e);
	}

	@Override public void mouseEntered(MouseEvent e) {
		dispatchButtonEvent(e);
	}

	@Override public void mouseExited(MouseEvent e) {
		dispatchButtonEvent(e);
	}

	@Override public void mouseDragged(MouseEvent e) {
		dispatchMotionEvent(e);
	}

	@Override public void mouseMoved(MouseEvent e) {
		dispatchMotionEvent(e);
	}

	protected MouseEvent convertEvent(MouseEvent e) {
		// The event source must be a Component, or this cast throws ClassCastException.
		Component source = (Component) e.getSource();
		Point sourcePt = e.getPoint();
		// Translates by the two components' relative positions; e.g. a cell placed at x=120 in the
		// target turns a point (5, 3) into (125, 3).
		Point targetPt = SwingUtilities.convertPoint(source, sourcePt, target);

		// The copy keeps the ID, timestamp, modifiers, click count and popup flag, so only the
		// source and the position differ from the original.
		return new MouseEvent(
				target,
				e.getID(),
				e.getWhen(),
				e.getModifiers(),
				targetPt.x,
				targetPt.y,
				e.getClickCount(),
				e.isPopupTrigger());
	}

	protected void dispatchButtonEvent(MouseEvent e) {
		boolean BBBB = ActionTracker.breakLoops;

		MouseEvent forwardedEvent = convertEvent(e);
		// The listener array is read on every dispatch, so listeners added to or removed from the
		// target later are honoured without a new forwarder.
		MouseListener[] listeners = target.getMouseListeners();

		for (int i = 0; i < listeners.length; i++) {
			MouseListener ml = listeners[i];

			// The case is picked by the original event's ID; when the flag read above is false,
			// each case ends after its single call, so a press reaches only mousePressed.
			switch (e.getID()) {
				case MouseEvent.MOUSE_PRESSED:
					ml.mousePressed(forwardedEvent);
					if (BBBB == false) break;
				case MouseEvent.MOUSE_RELEASED:
					ml.mouseReleased(forwardedEvent);
					if (BBBB == false) break;
				case MouseEvent.MOUSE_CLICKED:
					ml.mouseClicked(forwardedEvent);
					if (BBBB == false) break;
				case MouseEvent.MOUSE_EXITED:
					ml.mouseExited(forwardedEvent);
					if (BBBB == false) break;
				case MouseEvent.MOUSE_ENTERED:
					ml.mouseEntered(forwardedEvent);
			}
			if (BBBB == true) break;
		}
	}

	protected void dispatchMotionEvent(MouseEvent e) {
		boolean BBBB = ActionTracker.breakLoops;

		MouseEvent forwardedEvent = convertEvent(e);
		MouseMotionListener[] listeners = target.getMouseMotionListeners();

		for (int i = 0; i < listeners.length; i++) {
			MouseMotionListener mml = listeners[i];

			// Only moved and dragged IDs are handled; any other ID leaves the listeners uncalled.
			switch (e.getID()) {
				case MouseEvent.MOUSE_MOVED:
					mml.mouseMoved(forwardedEvent);
					break;
				case MouseEvent.MOUSE_DRAGGED:
					mml.mouseDragged(forwardedEvent);
					if (BBBB == true) mml.mouseMoved(forwardedEvent);
					break;
			}
			if (BBBB == true) break;
		}
	}
}
