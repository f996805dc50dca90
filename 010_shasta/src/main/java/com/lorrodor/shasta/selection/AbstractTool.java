package com.lorrodor.shasta.selection;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

/**
 * A tool that draws a shape point by point on the canvas. Space held down
 * moves the shape, shift constrains the last segment.
 */
public abstract class AbstractTool extends BaseTool implements KeyListener,
		MouseListener, MouseMotionListener {

	private JComponent canvas;
	private final Polygon shape = new Polygon();
	private boolean active;
	private boolean complete = true;
	private boolean moveMode;
	private boolean constrained;

	/** The point the mouse is at. */
	protected Point mousePoint;

	/** Keeps {@link #mousePoint} whatever the tool does with the moves. */
	private final MouseMotionAdapter tracker = new MouseMotionAdapter() {
		public void mouseMoved(MouseEvent e) {
			mousePoint = e.getPoint();
		}

		public void mouseDragged(MouseEvent e) {
			mousePoint = e.getPoint();
		}
	};

	public void attach(JComponent c) {
		canvas = c;
		shape.reset();
		active = false;
		complete = true;
		moveMode = false;
		constrained = false;
		canvas.setCursor(getDefaultCursor());
		canvas.addKeyListener(this);
		canvas.addMouseListener(this);
		canvas.addMouseMotionListener(tracker);
		canvas.addMouseMotionListener(this);
		canvas.requestFocus();
	}

	public void detach() {
		if (canvas == null) {
			return;
		}
		canvas.removeKeyListener(this);
		canvas.removeMouseListener(this);
		canvas.removeMouseMotionListener(this);
		canvas.removeMouseMotionListener(tracker);
		canvas.setCursor(Cursor.getDefaultCursor());
		canvas = null;
	}

	public JComponent getCanvas() {
		return canvas;
	}

	/** The cursor while no shape is drawn. */
	protected abstract Cursor getDefaultCursor();

	/** The cursor while a shape is drawn. */
	protected abstract Cursor getActiveCursor();

	protected void start() {
		shape.reset();
		active = true;
		complete = false;
		if (canvas != null) {
			canvas.setCursor(getActiveCursor());
		}
	}

	protected void finish() {
		active = false;
		complete = true;
		if (canvas != null) {
			canvas.setCursor(getDefaultCursor());
		}
		refresh();
	}

	protected void cancel() {
		shape.reset();
		refresh();
	}

	public boolean isActive() {
		return active;
	}

	public boolean isComplete() {
		return complete;
	}

	public boolean isMoveMode() {
		return moveMode;
	}

	protected void setMoveMode(boolean s) {
		moveMode = s;
	}

	public boolean isConstrained() {
		return constrained;
	}

	protected void setConstrained(boolean s) {
		constrained = s;
	}

	protected void addPoint(Point point) {
		shape.addPoint(point.x, point.y);
	}

	/** Moves the last point of the shape, or adds it to an empty shape. */
	protected void moveLastPoint(Point point) {
		int last = shape.npoints - 1;
		if (last < 0) {
			addPoint(point);
			return;
		}
		shape.xpoints[last] = point.x;
		shape.ypoints[last] = point.y;
		shape.invalidate();
	}

	protected int getPointCount() {
		return shape.npoints;
	}

	protected Point getFirstPoint() {
		return shape.npoints == 0 ? null : new Point(shape.xpoints[0], shape.ypoints[0]);
	}

	public Polygon getShape() {
		return shape;
	}

	/**
	 * The mouse point with the last segment kept horizontal or vertical,
	 * whichever is nearer.
	 */
	protected Point getConstrainedPoint() {
		if (mousePoint == null || shape.npoints < 2) {
			return mousePoint;
		}
		int x = shape.xpoints[shape.npoints - 2];
		int y = shape.ypoints[shape.npoints - 2];
		if (Math.abs(mousePoint.x - x) < Math.abs(mousePoint.y - y)) {
			return new Point(x, mousePoint.y);
		}
		return new Point(mousePoint.x, y);
	}

	protected void refresh() {
		if (canvas != null) {
			canvas.repaint();
		}
	}

	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SPACE && !moveMode) {
			setMoveMode(true);
		}
		if (e.getKeyCode() == KeyEvent.VK_SHIFT && !constrained) {
			setConstrained(true);
		}
	}

	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SPACE && moveMode) {
			setMoveMode(false);
		}
		if (e.getKeyCode() == KeyEvent.VK_SHIFT && constrained) {
			setConstrained(false);
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
	}
}
