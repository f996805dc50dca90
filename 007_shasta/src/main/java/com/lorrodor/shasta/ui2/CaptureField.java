/*
 * Draws a dotted rubber-band rectangle above a target component while the mouse is dragged, by
 * placing itself on the root pane's glass pane. begin puts it on the glass pane with a null layout
 * and registers it as a motion listener on the target. Each drag rebuilds the rectangle between
 * the anchor and the pointer in target coordinates, reports it to the listeners, and moves this
 * component over it in glass-pane coordinates. end reports the final bounds and undoes what begin
 * set up. The glass pane, saved layout, anchor and visible rectangle are shared by these steps and
 * cleared by end.
 */
package com.lorrodor.shasta.ui2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Rubber-band selection frame drawn on the glass pane above a target
 * component while the mouse is dragged.
 */
public final class CaptureField
	extends JComponent
	implements MouseMotionListener {

	private static final long serialVersionUID = -4185677328348066249L;

	private Stroke stroke;
	private Point anchor;
	private boolean active;
	private boolean autoscrollable;
	private JComponent target;
	private Rectangle visibleRect;
	private Vector<ValueListener> listeners;
	private JComponent glassPane;

	// layout of the glass pane, restored when the capture ends
	private LayoutManager savedLayout;

	// one pixel dotted line
	private static Stroke DEFAULT_STROKE =
		new BasicStroke(
		// thickness
			1.0f,
		// ends with no decoration
			BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_MITER,
		// miter limit
			1f,
		// dash pattern, phase
			new float[] { 1f, 1f }, 0f);

	/* constructors */

	public CaptureField(JComponent target) {
		this(target
			,
			DEFAULT_STROKE
			);
	}

	public CaptureField(JComponent target, Stroke stroke) {
		super();

		this.target = target;
		this.stroke = stroke;
		active = false;
		// Autoscroll support is checked once here, and each drag then relies on this flag.
		autoscrollable = target instanceof Autoscroll;
	}

	public final boolean isActive() {
		return active;
	}

	public Stroke getStroke() {
		return stroke;
	}

	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
	}

	public void addListener(ValueListener listener) {
		// The list is created on first use, so removeListener and notifyListeners treat a null
		// list as having no listeners.
		if (listeners == null) {
			listeners = new Vector<ValueListener>();
		}
		listeners.add(listener);
	}

	public void removeListener(ValueListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	// informs every listener of the current selection bounds
	protected BoundsChangeEvent notifyListeners(Rectangle difference) {
		// With no listener ever added, no event is built and null is returned.
		if (listeners == null) {
			return null;
		}
		BoundsChangeEvent change = new BoundsChangeEvent(this,
			difference
			);

		// Every listener gets the same event object.
		for (int i = 0; i < listeners.size(); i++) {
			ValueListener listener = listeners
				.elementAt(i);
			listener.valueChanged(change);
		}
		return change;
	}

	/* public functional method(s) */

	public void begin(Point anchor) {
		// a running capture is ended first
		if (isActive()) {
			// The old capture is ended first, so its listeners get its final bounds and the glass
			// pane is restored before it is reused.
			end();
		}

		JRootPane rootPane = SwingUtilities.getRootPane(target);
		// begin returns without activating if there is no root pane or its glass pane is not a
		// JComponent, so drags and end then do nothing.
		if (rootPane == null) {
			return;
		}
		if (!(rootPane.getGlassPane() instanceof JComponent)) {
			return;
		}
		glassPane = (JComponent) rootPane.getGlassPane();
		// The layout is saved so end can restore it, and cleared so setLocation, setSize and
		// setBounds place this component exactly.
		savedLayout = glassPane.getLayout();
		glassPane.setLayout(null);

		glassPane.setVisible(true);
		glassPane.add(this);
		target.addMouseMotionListener(this);

		visibleRect = target.getVisibleRect();
		// The anchor stays in target coordinates, and only this component's location is converted
		// into glass-pane coordinates.
		this.anchor = anchor;
		setLocation(SwingUtilities.convertPoint(target,
			anchor,glassPane));
		setSize(0,0);

		active = true;
		// The first report is a zero-size rectangle at the anchor.
		notifyListeners(new Rectangle(this.anchor,getSize()));
	}

	public void end () {
		if (!isActive()) {
			return;
		}
		active = false;
		// The location is converted back to target coordinates, so listeners get the same
		// coordinate space here as during drags.
		Point p = SwingUtilities.convertPoint(glassPane,
			getLocation(),target);

		notifyListeners(new Rectangle(p, getSize()));

		target.removeMouseMotionListener(this);
		glassPane.setLayout(savedLayout);
		glassPane.remove(this);
		glassPane.setVisible(false);

		this.anchor = null;
		this.visibleRect = null;
		this.glassPane = null;

		savedLayout = null;

		target.repaint();
	}

	/* graphic methods */

	// draws the frame in XOR mode, clipped to the visible part of the target
	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.BLACK);
		// XOR mode swaps black and white under the line, so the frame stays visible on light and
		// dark backgrounds.
		g2.setXORMode(Color.WHITE);
		g2.setStroke(stroke);

		Dimension size = getSize();
		// The clip stops the frame from being drawn outside the part of the target that is
		// visible.
		g2.setClip(SwingUtilities.convertRectangle(target,visibleRect,this));

		// The width and height are reduced by one so that the right and bottom edges stay inside
		// the component: a 10 by 5 component draws from 0,0 to 9,4.
		g2.drawRect(0,0,size.width - 1,size.height - 1);
	}

	/* listener methods */

	// implements MouseMotionListener
	public void mouseDragged(MouseEvent e) {
		if (!isActive()) {
			return;
		}
		Point p = e.getPoint();

		// Min and abs handle a drag in any direction: anchor 50,40 and pointer 20,60 give x 20, y
		// 40, width 30, height 20.
		Rectangle difference = new Rectangle(
		Math.min(anchor.x,p.x),
			Math.min(anchor.y,p.y),
			Math.abs(anchor.x - p.x),
			Math.abs(anchor.y - p.y));

		if (autoscrollable) {
			((Autoscroll)target).autoscroll(p);
			// scrolling changes the visible area
			visibleRect = target.getVisibleRect();
		}

		notifyListeners(difference);

		Rectangle rectangle = SwingUtilities.convertRectangle(
			target,
			difference,
			glassPane
			);

		setBounds(
			rectangle.x,
			rectangle.y,
			rectangle.width,
			rectangle.height);
		repaint();
	}

	// implements MouseMotionListener
	public void mouseMoved(MouseEvent e) {
	}

}
