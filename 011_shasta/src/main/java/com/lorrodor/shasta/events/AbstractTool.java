package com.lorrodor.shasta.events;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

/**
 * A tool that follows the mouse and the keys on the canvas it is attached to
 * and collects the points of a shape: a press starts it, the points are added
 * as the subclass sees fit, and finishing it leaves the shape in place. While
 * the space key is held the tool is active (it moves the shape, with the
 * primary cursor); the shift key constrains the shape.
 */
public abstract class AbstractTool extends ToolBase implements KeyListener,
        MouseListener, MouseMotionListener {

    // the first point of the shape, where a floating marker goes home to
    protected Point homePoint;

    private JComponent canvas;
    private final Polygon shape = new Polygon();
    private Point markerLocation;
    private boolean started;
    private boolean finished;
    private boolean moving;
    private boolean hovering;
    private boolean constrained;

    public void attachTo(JComponent c) {
        canvas = c;
        reset();
        canvas.setCursor(getSecondaryCursor());
        canvas.addKeyListener(this);
        canvas.addMouseListener(this);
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
        canvas.setCursor(Cursor.getDefaultCursor());
        canvas = null;
    }

    public void reset() {
        shape.reset();
        homePoint = null;
        markerLocation = null;
        started = false;
        finished = false;
        moving = false;
        constrained = false;
    }

    public JComponent getCanvas() {
        return canvas;
    }

    protected abstract Cursor getPrimaryCursor();

    protected abstract Cursor getSecondaryCursor();

    /**
     * Begins a new shape: the points collected so far are dropped.
     */
    protected void start() {
        shape.reset();
        homePoint = null;
        started = true;
        finished = false;
        if (canvas != null) {
            canvas.setCursor(getPrimaryCursor());
        }
    }

    /**
     * Ends the shape: it stays as it is until the next start.
     */
    protected void finish() {
        started = false;
        finished = true;
        if (canvas != null) {
            canvas.setCursor(getSecondaryCursor());
        }
        refresh();
    }

    /**
     * Drops the shape being made.
     */
    protected void cancel() {
        shape.reset();
        homePoint = null;
        markerLocation = null;
        refresh();
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isMoving() {
        return moving;
    }

    public boolean isHovering() {
        return hovering;
    }

    public boolean isConstrained() {
        return constrained;
    }

    protected void addPoint(Point point) {
        if (shape.npoints == 0) {
            homePoint = new Point(point);
        }
        shape.addPoint(point.x, point.y);
    }

    protected int getPointCount() {
        return shape.npoints;
    }

    protected Point getFirstPoint() {
        return shape.npoints == 0 ? null : new Point(shape.xpoints[0], shape.ypoints[0]);
    }

    protected Point getLastPoint() {
        int last = shape.npoints - 1;
        return last < 0 ? null : new Point(shape.xpoints[last], shape.ypoints[last]);
    }

    /**
     * The shape made of the points collected so far.
     */
    public Polygon getShape() {
        return shape;
    }

    public Point getMarkerLocation() {
        return markerLocation;
    }

    protected void setMarkerLocation(Point location) {
        markerLocation = location == null ? null : new Point(location);
    }

    /**
     * Repaints the canvas.
     */
    protected void refresh() {
        if (canvas != null) {
            canvas.repaint();
        }
    }

    /**
     * The tool moves the shape while it is active; the canvas shows the primary cursor.
     */
    protected void setActive(boolean active) {
        moving = active;
        if (canvas != null) {
            canvas.setCursor(active ? getPrimaryCursor() : getSecondaryCursor());
        }
    }

    /**
     * The mouse is over the canvas or has left it.
     */
    protected void setHovering(boolean hover) {
        hovering = hover;
        refresh();
    }

    public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_SPACE && !moving) {
            setActive(true);
        }
        constrained = event.isShiftDown();
    }

    public void keyReleased(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_SPACE && moving) {
            setActive(false);
        }
        constrained = event.isShiftDown();
    }

    public void keyTyped(KeyEvent event) {
        constrained = event.isShiftDown();
    }

    public void mouseEntered(MouseEvent event) {
        setHovering(true);
    }

    public void mouseExited(MouseEvent event) {
        setHovering(false);
    }

    public void mouseClicked(MouseEvent event) {
        constrained = event.isShiftDown();
    }

    public void mousePressed(MouseEvent event) {
        constrained = event.isShiftDown();
    }

    public void mouseReleased(MouseEvent event) {
        constrained = event.isShiftDown();
    }

    public void mouseMoved(MouseEvent event) {
        setMarkerLocation(event.getPoint());
    }

    public void mouseDragged(MouseEvent event) {
        constrained = event.isShiftDown();
        setMarkerLocation(event.getPoint());
    }
}
