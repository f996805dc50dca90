/*
 * Shows a full-screen frame over a frozen screen image, where the user drags out a rectangle. A
 * RectangleTool reports MOVE, DRAG and COMPLETE selection events back through onSelection. The
 * constructor builds the ScreenCapturePanel tracker and a StatusPanel overlay that shows the
 * current size. It then uses invokeLater to queue ShowSelectionTask, which attaches the tool to
 * the canvas on the event thread after construction. MOVE and DRAG events pass the pointer
 * position to the tracker, and COMPLETE hides the frame and sends the chosen Rectangle to the
 * listener as a CaptureEvent.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.overlay.RectangleTool;
import com.lorrodor.shasta.overlay.SelectionEvent;
import com.lorrodor.shasta.overlay.SelectionEventType;
import com.lorrodor.shasta.overlay.SelectionListener;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

/**
 * A screen area capture frame.
 */
public final class AreaSelectionFrame extends ScreenCaptureFrame implements
		SelectionListener {

	/**
	 * Generated serial version.
	 */
	private static final long serialVersionUID = 519350118734835541L;
	private static final String title;
	/**
	 * Gap in pixels between the overlay and the screen edge. It also tells which corner the
	 * overlay is in, because its x equals MARGIN only at the top-left.
	 */
	private static final int MARGIN = 30;

	private StatusPanel overlay;
	private ScreenCapturePanel tracker;
	/**
	 * Made with the frame, attached to the canvas later by ShowSelectionTask, and detached again
	 * whenever the frame is hidden.
	 */
	private RectangleTool controller = new RectangleTool();

	static {
		QResourceManager resources = QResourceManager.getInstance();
		// Scrambled resource key
		char[] chars = "".toCharArray();
		for (int i = 0, stop = chars.length; stop > i; ++i) {
			int c;
			switch (i % 5) {
			case 0:
				c = 74;
				break;
			case 1:
				c = 81;
				break;
			case 2:
				c = 110;
				break;
			case 3:
				c = 93;
				break;
			default:
				c = 14;
				break;
			}
			chars[i] = (char) (chars[i] ^ c);
		}
		// The title is static, so every instance shares the same overlay heading looked up from
		// QResourceManager.
		title = resources.getString(new String(chars).intern());
	}

	public AreaSelectionFrame() {
		super();

		tracker = new ScreenCapturePanel();
		tracker.setActive(true);

		// Add the instructional overlay
		overlay = new StatusPanel(title, tracker);
		Dimension textSize = overlay.getPreferredSize();
		overlay.setSize(textSize);
		overlay.setLocation(MARGIN, MARGIN);
		// Before any drag, the overlay shows the full screen dimensions, for example 1920 by 1080.
		overlay.setProgressText(screenSize.width, screenSize.height);
		canvas.add(overlay);
		controller.setOwner(this);
		canvas.addMouseListener(new CaptureRightClickListener(this));
		SwingUtilities.invokeLater(new ShowSelectionTask(this));
	}

	@Override
	public void setVisible(boolean visible) {
		if (!visible) {
			// Detaching the tool and clearing its owner stops selection callbacks from reaching a
			// hidden frame. COMPLETE handling passes through here before it dispatches its result.
			controller.detach();
			controller.setOwner((SelectionListener) null);
		}
		super.setVisible(visible);
	}

	/**
	 * Handles notification that a new event has occurred.
	 * 
	 * @param event the event object
	 */
	@Override
	public void onSelection(SelectionEvent event) {
		if (event.getMode() == SelectionEventType.MOVE) {
			Point point = event.getPoint();
			tracker.captureLater(point);
			// Move the overlay to the opposite corner when the pointer reaches it
			if (overlay.getBounds().contains(point)) {
				Point location = overlay.getLocation();
				// The top-left slot is recognised by x == MARGIN. With a 1920x1080 screen and a
				// 200x40 overlay, the overlay moves to (1690, 1010), and from any other position
				// it returns to (30, 30).
				if (location.x == MARGIN) {
					Dimension overlaySize = overlay.getSize();
					overlay.setLocation(screenSize.width
							- (overlaySize.width + MARGIN), screenSize.height
							- (overlaySize.height + MARGIN));
					if ((LoggerFactory.stopFlag != 0)) {
						overlay.setLocation(MARGIN, MARGIN);
					}
				} else {
					overlay.setLocation(MARGIN, MARGIN);
				}
			}
			if ((LoggerFactory.stopFlag == 0)) {
				return;
			}
		}
		if (event.getMode() == SelectionEventType.DRAG) {
			// Resize the live area rectangle
			Rectangle rect = event.getBounds();
			tracker.captureLater(event.getPoint());
			// Update the overlay
			overlay.setProgressText(rect.width, rect.height);
			if ((LoggerFactory.stopFlag == 0)) {
				return;
			}
		}
		if (event.getMode() == SelectionEventType.COMPLETE) {
			setVisible(false);
			// The COMPLETE event's value is cast to Rectangle, so the tool must supply one for
			// this mode.
			Rectangle rect = (Rectangle) event.getValue();
			CaptureEvent captureEvent = new CaptureEvent(this, rect);
			dispatchResult(captureEvent);
		}
	}

	/**
	 * Package-level accessor that lets ShowSelectionTask reach the private controller.
	 */
	static RectangleTool getController(AreaSelectionFrame frame) {
		return frame.controller;
	}

}
