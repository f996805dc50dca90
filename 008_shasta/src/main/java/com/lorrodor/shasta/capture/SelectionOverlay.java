package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.capture.CaptureEventListener;
import com.lorrodor.shasta.input.CaptureEventType;
import com.lorrodor.shasta.input.EventDispatcher;
import com.lorrodor.shasta.input.TrackingEvent;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

/**
 * Full-screen overlay for selecting a screen area by dragging.
 */
public class SelectionOverlay extends ScreenshotOverlay
	implements CaptureEventListener {
    private static final String hintText 
    	= QResourceManager.getInstance().getString(
    			decode(""));
	private final static int MARGIN = 30;
	/** the label displayed at a corner of the screen */
	private HintLabel hintLabel;
	/** screen tracker panel that "zooms in" on mouse cursor position */
	private ZoomPreviewPanel tracker;
	/** dispatches tracking events to this overlay */
	private EventDispatcher inputHandler;
	
	public SelectionOverlay() {
		super();
		inputHandler = new EventDispatcher();
        // tracker panel that zooms to cursor position
        tracker = new ZoomPreviewPanel();
        tracker.setHighlighted(true);
		// hint label with tracker panel
		hintLabel = new HintLabel(hintText, tracker);
		hintLabel.setSize(hintLabel.getPreferredSize());
		hintLabel.setLocation(MARGIN, MARGIN);
		// show the full screen size initially
		hintLabel.setAreaSize(screenSize.width, screenSize.height);
		canvas.add(hintLabel);
		// register input event listener
		inputHandler.attach(this);
		// mouse listener on the canvas
		canvas.addMouseListener(new CancelOnRightClickAdapter(this));
		// deferred initialisation on the event thread
		SwingUtilities.invokeLater(new InitTask(this));
	}
	
	@Override
	public void setVisible(boolean visible) {
		if(!visible) {
			// detach from current source
			inputHandler.detach();
			inputHandler.attach(null);
		}
		super.setVisible(visible);
	}

	@Override
	public void onEvent(TrackingEvent e) {
		if(e.getType() == CaptureEventType.MOVE) {
			// current mouse position
			Point p = e.getPoint();
			// refresh update tracker at screen position
			tracker.scheduleCaptureAt(p);
			// check if mouse pointer is over tip
			if(hintLabel.getBounds().contains(p)) {
				// check if tip is at MARGIN/MARGIN 
				if(hintLabel.getLocation().x == MARGIN) {
					// relocate to screen MARGIN corner
					Dimension d = hintLabel.getSize();
					hintLabel.setLocation(screenSize.width - (d.width + MARGIN), 
							screenSize.height - (d.height + MARGIN));
				} else {
					// move back to top-left corner
					hintLabel.setLocation(MARGIN, MARGIN);
				}
			}
		} else if(e.getType() == CaptureEventType.DRAG) {
			// update tooltip with current selection
			Rectangle r = e.getRectangle();
			// refresh update tracker at screen position
			tracker.scheduleCaptureAt(e.getPoint());
			// keep updating display size tooltip field
			hintLabel.setAreaSize(r.width, r.height);
		} else if(e.getType() == CaptureEventType.COMPLETE) {
			// event carries rectangle as associated object
			setVisible(false);
			Rectangle r = (Rectangle) e.getData();
			notifyResult(new CaptureEvent(this, r));
		}
	}
	
	/** accessor for the helper classes */
	static EventDispatcher getInputHandler(SelectionOverlay overlay) {
		return overlay.inputHandler;
	}

	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 101;
					break;
				case 1:
					key = 24;
					break;
				case 2:
					key = 63;
					break;
				case 3:
					key = 63;
					break;
				default:
					key = 79;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
