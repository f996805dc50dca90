/*
 * Shows a full-screen frame with a movable, resizable box over the frozen screen image, and a
 * StatusPanel overlay that reports the box's inner size. The constructor centres the box for the
 * given content size and wires listener objects onto both the box and the canvas. Other classes
 * reach updateOverlay through the static dispatchPoint and reach the box through getSelectionPane.
 * updateOverlay asks the tracker to capture near the pointer, refreshes the size text, and moves
 * the overlay to the other corner when the pointer enters it.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ResizableBox;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A resizable screen area frame.
 * 
 */
public final class ResizableSelectionFrame extends ScreenCaptureFrame {

	/**
	 * Generated serial version.
	 */
	private static final long serialVersionUID = 8486758382753651937L;
	private static final String title;

	static {
		QResourceManager resources = QResourceManager.getInstance();
		// Scrambled resource key
		char[] chars = "".toCharArray();
		for (int i = 0, stop = chars.length; stop > i; ++i) {
			int c;
			switch (i % 5) {
			case 0:
				c = 48;
				break;
			case 1:
				c = 70;
				break;
			case 2:
				c = 51;
				break;
			case 3:
				c = 60;
				break;
			default:
				c = 107;
				break;
			}
			chars[i] = (char) (chars[i] ^ c);
		}
		title = resources.getString(new String(chars).intern());
	}

	private static final int MARGIN = 30;
	private static final Dimension MIN_SIZE = new Dimension(10, 10);

	private ResizableBox selectionPane;
	private ScreenCapturePanel tracker;
	private StatusPanel overlay;

	/**
	 * Initializes an instance of the tool frame.
	 */
	public ResizableSelectionFrame(Dimension contentSize) {
		super();
		// Unlike in AreaSelectionFrame, the tracker is not set active here.
		tracker = new ScreenCapturePanel();
		overlay = new StatusPanel(title, tracker);

		// Add the instructional overlay in the top-left corner
		Dimension textSize = overlay.getPreferredSize();
		overlay.setSize(textSize);
		overlay.setLocation(MARGIN, MARGIN);
		overlay.setProgressText(screenSize.width, screenSize.height);
		canvas.add(overlay);

		// Add the resizable selection box centered on the screen
		selectionPane = new ResizableBox();
		selectionPane.setHandlesVisible(true);
		selectionPane.setFixedSize(MIN_SIZE);
		// Integer centring: on a 1920x1080 screen, a 640x480 content size puts the box at (640,
		// 300). A content size larger than the screen gives negative coordinates.
		Rectangle bounds = new Rectangle(
				(screenSize.width - contentSize.width) / 2,
				(screenSize.height - contentSize.height) / 2, contentSize.width,
				contentSize.height);
		// The overlay later reads getInnerBounds, not these bounds, so its numbers describe the
		// inner area.
		selectionPane.setBoundsWithInsets(bounds);
		canvas.add(selectionPane);

		selectionPane.addBoxListener(new PointerMoveListener2(this));
		selectionPane.addMouseListener(new DoubleClickCompleteListener(this));
		// One listener instance serves both the box and the canvas, so presses on either reach the
		// same handler.
		NonPrimaryPressListener released = new NonPrimaryPressListener(this);
		selectionPane.addMouseListener(released);
		canvas.addMouseListener(released);
		// Motion over the box and over the bare canvas goes to the same listener, so both sources
		// share one handler.
		PointerMoveListener moved = new PointerMoveListener(this);
		selectionPane.addMouseMotionListener(moved);
		canvas.addMouseMotionListener(moved);
	}

	private void updateOverlay(Point point) {
		tracker.captureLater(point);
		// Update the overlay
		Rectangle rect = selectionPane.getInnerBounds();
		Dimension size = rect.getSize();
		overlay.setProgressText(size.width, size.height);
		// Move the overlay to the opposite corner when the pointer reaches it
		if (overlay.getBounds().contains(point)) {
			Point location = overlay.getLocation();
			// The top-left slot is x == MARGIN, and from there the overlay jumps to the
			// bottom-right, for example (1690, 1010) for a 200x40 overlay on a 1920x1080 screen.
			// From any other position it returns to (30, 30).
			if (location.x == MARGIN) {
				Dimension overlaySize = overlay.getSize();
				overlay.setLocation(screenSize.width
						- (overlaySize.width + MARGIN), screenSize.height
						- (overlaySize.height + MARGIN));
				if ((LoggerFactory.stopFlag == 0)) {
					return;
				}
			}
			overlay.setLocation(MARGIN, MARGIN);
		}
	}

	/**
	 * Static entry point that lets other classes in the package drive the private updateOverlay.
	 */
	static void dispatchPoint(ResizableSelectionFrame instance, Point point) {
		instance.updateOverlay(point);
	}

	static ResizableBox getSelectionPane(ResizableSelectionFrame instance) {
		return instance.selectionPane;
	}

}
