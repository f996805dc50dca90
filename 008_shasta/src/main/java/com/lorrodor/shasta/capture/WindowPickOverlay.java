package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.QWindowNode;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;

/**
 * Overlay for picking a window from a window hierarchy.
 */
public class WindowPickOverlay extends ScreenshotOverlay 
	implements MouseListener, MouseMotionListener {
    private static final String hintText 
    	= QResourceManager.getInstance().getString(
    			decode(""));
	private final static int MARGIN = 30;
	/** label to display hint text and selection size */
	private HintLabel hintLabel;
	/** hierarchical window node data structure */
	private QWindowNode rootNode;
	
	/**
	 * @param node root of the window hierarchy
	 */
	public WindowPickOverlay(QWindowNode node) {
		super();
		this.rootNode = node;
		getCanvas().addMouseMotionListener(this);
		getCanvas().addMouseListener(this);
		// hint label
		hintLabel = new HintLabel(hintText);
		hintLabel.setSize(hintLabel.getPreferredSize());
		hintLabel.setLocation(MARGIN, MARGIN);
		// show the full screen size initially
		hintLabel.setAreaSize(screenSize.width, screenSize.height);
		canvas.add(hintLabel);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lorrodor.shasta.capture.ScreenshotOverlay#createCanvas()
	 */
	@Override
	protected ImagePanel createCanvas() {
		return new WindowHighlightPanel();
	}
	
	/** 
	 * @return drawing canvas as highlightable window overlay panel
	 */
	protected WindowHighlightPanel getCanvas() {
		return (WindowHighlightPanel) canvas;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		if(e.getButton() != MouseEvent.BUTTON1) {
			// cancel drawing operation on other mouse buttons
			cancel();
		} else {
			setVisible(false);
			// attach the window handle to the result 
			QWindowNode node = getCanvas().getWindow();
			Rectangle r = node.getBounds();
			CaptureEvent ce = new CaptureEvent(this, r);
			ce.setData(node.getHandle());
			// calls drawing operation listener with result
			notifyResult(ce);
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent e) {}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseDragged(MouseEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		Point p = e.getPoint();
		// find window to highlight
		QWindowNode node = findWindowAt(p, rootNode);
		// highlight if found
		if(node != null) {
			Rectangle r = node.getBounds();
			hintLabel.setAreaSize(r.width, r.height);
			getCanvas().setWindow(node);
		}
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
	}

	/** iterates node hierarchy to find innermost window at coordinates */
	protected static QWindowNode findWindowAt(Point p, QWindowNode node) {
		if(!node.getBounds().contains(p)) {
			// not here
			return null;
		}
		// here, check for deeper levels
		if(!node.getChildren().isEmpty()) {
			Iterator<QWindowNode> it = node.getChildren().iterator(); 
			while(it.hasNext()) {
				QWindowNode result = findWindowAt(p, it.next());
				if(result != null) {
					return result;
				}
			}
		}
		// return current node
		return node;
	}

	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 49;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 55;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

}
