/*
 * Lets the user link a ContentPane and a CaptionNode by pressing button 1 on one item, dragging,
 * and releasing on the other. attach installs the key and mouse listeners and two hidden highlight
 * panels. mouseMoved outlines the linkable item under the pointer. mousePressed records startShape
 * and starts the rubber band, mouseDragged outlines an acceptable end item and stretches the band,
 * and mouseReleased either finishes the link or drops it and resets the tool. A finished link
 * reaches the callback from setCallback as an ItemChangeEvent holding the pane and the caption
 * node, and Escape abandons the drag.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.view.CaptionNode;
import com.lorrodor.shasta.view.ContentPane;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

/**
 * Tool for connecting two objects with a link.  Usage: Press the
 * mouse on the start component of the link.  Drag to the end
 * component, then release.  Drag start and end components
 * highlighted as mouse enters component.  Rubber band drawn,
 * aligning to start shape and end point.
 */
public final class LinkTool extends ViewTool implements KeyListener, MouseListener,
                                                  MouseMotionListener {
    /**
     * Cursor image name handed to ImageUtils.loadCursor; assigned once by the static block at the
     * end of the class.
     */
    private static final String strings;
    /**
     * Assigned in the static block; class initialization runs that block before any instance field
     * below uses it for the handle panels.
     */
    private static final Color highlightColor;
    /**
     * Spans the press point and the pointer; it is added to the component only while a drag is in
     * progress.
     */
    protected RubberBandPanel rubberBand = new RubberBandPanel();
    /**
     * Outlines the linkable item under the pointer before a drag, and the start item once
     * startDrag runs.
     */
    protected FilledPanel startHandle = new FilledPanel(highlightColor);
    /**
     * Outlines an end item only while canLink accepts it against startShape; otherwise it is
     * shrunk to nothing.
     */
    protected FilledPanel endHandle = new FilledPanel(highlightColor);
    protected Cursor cursor;

    /**
     * Must be set before a link completes, because complete calls it without a null check.
     */
    private ToolCallback callback;
    /**
     * Set by mousePressed and mouseReleased, read by getPort and getNode, and cleared by
     * finishLink.
     */
    protected Node startShape = null;
    protected Node endShape = null;

    /**
     * Set by startDrag and reset only by attach, so a later press in the same attachment keeps it
     * true.
     */
    private boolean dragging;
    private JComponent component;

    @Override
    public void attach(JComponent c) {
        component = c;
        dragging = false;
        // getCursor loads the image on first use.
        component.setCursor(getCursor());
        component.addKeyListener(this);
        component.addMouseListener(this);
        component.addMouseMotionListener(this);
        // Focus is requested so the key listener receives Escape.
        component.requestFocus();


        // Zero-size bounds keep both handles invisible until a hover or drag gives them an item's
        // bounds.
        startHandle.setBounds(0, 0, 0, 0);
        endHandle.setBounds(0, 0, 0, 0);
        c.add(startHandle);
        c.add(endHandle);
    }

    @Override
    public void detach() {
        // Undoes attach in reverse; component is cleared last because every step before needs it.
        component.remove(startHandle);
        component.remove(endHandle);
        component.removeKeyListener(this);
        component.removeMouseListener(this);
        component.removeMouseMotionListener(this);
        component.setCursor(Cursor.getDefaultCursor());

        component = null;
    }

    public void setCallback(ToolCallback _callback) {
        callback = _callback;
    }

    /**
     * Reports the finished link to the callback and clears it.
     *
     * @param event  the link change event
     */
    public void complete(ItemChangeEvent event) {
        callback.toolFinished(event);
        callback = null;
    }

    @Override
    protected JComponent getComponent() {
        return component;
    }

    /**
     * Loads the cursor once, with hotspot (7,7), and returns the same instance on later calls.
     */
    protected Cursor getCursor() {
        if (cursor == null) {
            cursor = ImageUtils.loadCursor(strings,
                new Point(7, 7), 1);
        }
        return cursor;
    }

    /**
     * Precondition: startShape is already set, since its bounds fill the start handle; the band
     * begins as the single point p.
     */
    protected void startDrag(Point p) {
        dragging = true;
        startHandle.setBounds(boundsOf(startShape));
        rubberBand.setStart(p);
        rubberBand.setEnd(p);
        getComponent().add(rubberBand);
    }

    protected boolean isDragging() {
        return dragging;
    }

    protected void finishLink() {
        //kill rubber band

        getComponent().remove(rubberBand);

        // Port and node must be read before startShape and endShape are cleared below, since both
        // are derived from those fields.
        ContentPane port = getPort();
        CaptionNode node = getNode();

        startShape = null;
        endShape = null;

        getComponent().repaint();

        complete(new ItemChangeEvent(this, port, node));
    }

    /**
     * Checks the start end first, then the end; after canLink accepts a pair, exactly one of the
     * two is a ContentPane.
     */
    private ContentPane getPort() {
        if (startShape instanceof ContentPane) {
            return (ContentPane)startShape;
        }
        if (endShape instanceof ContentPane) {
            return (ContentPane)endShape;
        }
        return null;
    }

    /**
     * Mirror of getPort for the CaptionNode end of the pair.
     */
    private CaptionNode getNode() {
        if (startShape instanceof CaptionNode) {
            return (CaptionNode)startShape;
        }
        if (endShape instanceof CaptionNode) {
            return (CaptionNode)endShape;
        }
        return null;
    }

    private boolean isLinkable(Node shape) {
        return ((shape instanceof ContentPane) || (shape instanceof CaptionNode));
    }

    /**
     * Accepts only mixed pairs, pane to caption or caption to pane; two panes, two captions or any
     * other type give false.
     */
    private boolean canLink(Node from, Node to) {
        if (from instanceof ContentPane) {
            return (to instanceof CaptionNode);
        }

        if (from instanceof CaptionNode) {
            return (to instanceof ContentPane);
        }

        return false;
    }

    static Color getHighlightColor() {
        return highlightColor;
    }

    public void keyPressed(KeyEvent ev) {
        // Escape acts only while ToolManager's current tool is this one; other key presses and
        // tools leave the drag untouched.
        if ((ev.getKeyCode() == KeyEvent.VK_ESCAPE) &&
                (ToolManager.getInstance().getTool() == this)) {
            //kill rubber band

            component.remove(rubberBand);
            component.repaint();
            ToolManager.getInstance().resetTool();
        }
    }

    public void keyReleased(KeyEvent ev) {
    }

    public void keyTyped(KeyEvent ev) {
    }

    // MouseListener interface

    public void mouseClicked(MouseEvent ev) {
    }

    public void mouseEntered(MouseEvent ev) {
    }

    public void mouseExited(MouseEvent ev) {
    }

    public void mousePressed(MouseEvent ev) {
        // Only button 1 starts a link, and only over an item that findTarget resolves within the
        // selected page; otherwise no drag starts.
        if (ev.getButton() == MouseEvent.BUTTON1) {
            Point point = ev.getPoint();
            Node picked = null;
            Page root = getSelectedShape();
            if (null != root) {
                picked = findTarget(root, point);
            }
            if (null != picked) {
                startShape = picked;
                startDrag(point);
            }
        }
    }

    public void mouseReleased(MouseEvent ev) {
        if (ev.getButton() == MouseEvent.BUTTON1) {
            // A release with no drag in progress is ignored.
            if (!isDragging()) {
                return;
            }

            Node picked = null;
            Page root = getSelectedShape();
            if (null != root) {
                picked = findTarget(root, ev.getPoint());
            }
            // The end item must differ in kind from startShape, per canLink, for the link to be
            // made.
            if ((null != picked) && canLink(startShape, picked)) {
                endShape = picked;
                finishLink();
                // After a finished link the method returns, unless skipLoops is set, in which case
                // it also runs the cleanup below.
                if (!skipLoops) {
                    return;
                }
            }

            // Kill rubber band

            component.remove(rubberBand);
            component.repaint();

            // Reached when the release is over nothing or over an item canLink rejects, so the
            // attempt ends with the band removed and the tool reset.
            ToolManager.getInstance().resetTool();
        }
    }

    // MouseMotionListener interface

    public void mouseMoved(MouseEvent ev) {
        // During a drag the end handle is handled by mouseDragged instead, so hover highlighting
        // stops.
        if (isDragging()) {
            return;
        }

        Point point = ev.getPoint();
        Node picked = null;
        Page root = getSelectedShape();
        if (null != root) {
            picked = findTarget(root, point);
        }
        if (null != picked) {
            startHandle.setBounds(boundsOf(picked));
            // With skipLoops set, the highlight just placed is cleared again at once.
            if (skipLoops) {
                startHandle.setBounds(0, 0, 0, 0);
            }
        } else {
            startHandle.setBounds(0, 0, 0, 0);
        }

        component.repaint();
    }

    public void mouseDragged(MouseEvent ev) {
        if (!isDragging()) {
            return;
        }

        Point point = ev.getPoint();
        Node picked = null;
        Page root = getSelectedShape();
        if (null != root) {
            picked = findTarget(root, point);
        }
        if ((null != picked) && canLink(startShape, picked)) {
            endHandle.setBounds(boundsOf(picked));
            // As in mouseMoved, skipLoops clears the end highlight right after placing it.
            if (skipLoops) {
                endHandle.setBounds(0, 0, 0, 0);
            }
        } else {
            endHandle.setBounds(0, 0, 0, 0);
        }
        updateRubberBand(point);
        getComponent().repaint();
    }

    /**
     * Normalizes the band to a positive rectangle; start (10,20) and pointer (4,20) give x=4,
     * y=20, w=6, and h=1 because a zero height is raised to one.
     */
    protected void updateRubberBand(Point p) {
        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;
        rubberBand.setEnd(p);
        int sx = rubberBand.getStart().x;
        int sy = rubberBand.getStart().y;
        int ex = p.x;
        int ey = p.y;
        x = Math.min(sx, ex);
        y = Math.min(sy, ey);
        // Keep the band at least one pixel wide and high
        w = (Math.abs(ex - sx) == 0 ? 1 : Math.abs(ex - sx));
        h = (Math.abs(ey - sy) == 0 ? 1 : Math.abs(ey - sy));

        rubberBand.setBounds(x, y, w, h);
    }

    /**
     * Takes the item findItemAt reports and, if it is not linkable, tries its direct parent only;
     * a child of a CaptionNode resolves to that node, while a deeper descendant gives null.
     */
    protected Node findTarget(Node top, Point p) {
        Node shape = super.findItemAt(top, p);
        if (shape != null) {
            if (isLinkable(shape)) {
                return shape;
            } else {
                Node parent = shape.getParent();
                if ((parent != null) && isLinkable(parent)) {
                    shape = parent;
                }
                if (isLinkable(shape)) {
                    return shape;
                }
            }
        }
        return null;
    }

    // The string is stored XOR-masked and unmasked here
    static {
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five masks picked by its index modulo 5; index 7 has
        // remainder 2 and uses 109.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 35;
                break;
            case 1:
                mask = 95;
                break;
            case 2:
                mask = 109;
                break;
            case 3:
                mask = 99;
                break;
            default:
                mask = 117;
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }

        strings = new String(chars).intern();

        highlightColor = Color.red;
    }
}

// LinkTool
