package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.events.SelectionBox;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Overlay with a movable selection box of a given default size.
 */
public class RegionOverlay extends ScreenshotOverlay {
    private static final String hintText 
    	= QResourceManager.getInstance().getString(
    			decode(""));
	private final static int MARGIN = 30;
	private final static Dimension MIN_SIZE = new Dimension(10, 10);
	/** the panel that tracks mouse position on screen */
	private ZoomPreviewPanel tracker;
	/** tracks and displays cursor position and selection size */
	private HintLabel hintLabel;
	/** the movable selection area */
	private SelectionBox selection;
	
	public RegionOverlay(Dimension defaultSize) {
		// tip area that tracks mouse cursor
        tracker = new ZoomPreviewPanel();
        // hint label with tracker preview panel
		hintLabel = new HintLabel(hintText, tracker);
		hintLabel.setSize(hintLabel.getPreferredSize());
		hintLabel.setLocation(MARGIN, MARGIN);
		// show the full screen size initially
		hintLabel.setAreaSize(screenSize.width, screenSize.height);
		canvas.add(hintLabel);
		// position, resize, and draggable selection area
		selection = new SelectionBox();
		selection.setDraggable(true);
		selection.setMinSelectionSize(MIN_SIZE);
		// center selection area on screen. 
		Rectangle r = new Rectangle(
				(screenSize.width - defaultSize.width)/2, 
				(screenSize.height - defaultSize.height)/2,
				defaultSize.width, defaultSize.height);
		selection.setSelection(r);
		canvas.add(selection);
		// listeners for the selection box
		selection.setPositionListener(new PositionListener(this));
		selection.addMouseListener(new DoubleClickCompleteAdapter(this));
		// mouse listener shared by selection and canvas
		PressCancelAdapter pa = new PressCancelAdapter(this);
		selection.addMouseListener(pa);
		canvas.addMouseListener(pa);
		// motion listener shared by selection and canvas
		DragTracker dt = new DragTracker(this);
		selection.addMouseMotionListener(dt);
		canvas.addMouseMotionListener(dt);
	}
	
	/** mouse position tracker */
	private void updateHint(Point p) {
		// refresh tracker at screen position
		tracker.scheduleCaptureAt(p);
		// keep updating display selection tooltip field
		Dimension d = selection.getImageComponent().getSize();
		hintLabel.setAreaSize(d.width, d.height);
		// check if mouse pointer is over tip
		if(hintLabel.getBounds().contains(p)) {
			// check if tip is at corner
			if(hintLabel.getLocation().x == MARGIN) {
				// relocate to opposite margin, check screen size
				Dimension ld = hintLabel.getSize();
				hintLabel.setLocation(screenSize.width - (ld.width + MARGIN),
						screenSize.height - (ld.height + MARGIN));
			} else {
				// move back to top-left corner
				hintLabel.setLocation(MARGIN, MARGIN);
			}
		} 
	}

	/** accessor for the helper classes */
	static void updateHint(RegionOverlay overlay, Point p) {
		overlay.updateHint(p);
	}

	/** accessor for the helper classes */
	static SelectionBox getSelection(RegionOverlay overlay) {
		return overlay.selection;
	}

	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 114;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 69;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 85;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
