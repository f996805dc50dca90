/*
 * Shared base for editing tools. It maps the ToolBase attachTo/reset contract onto the subclass
 * attach/detach methods and adds hit-testing and rectangle collection over the Node tree.
 * Coordinates go through getScale, which returns the ZoomManager factor only while this tool's
 * component is the one being zoomed, and 1.0 otherwise. boundsOf applies that scale to translated
 * node bounds, so hit tests and rectangle selection compare against on-screen coordinates.
 * findSelectedFrame reads the first value held by the EventDispatcher and walks up from it to its
 * enclosing Page.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.editor.ZoomManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.LinkedList;

import javax.swing.JComponent;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.CompositeView;
import com.lorrodor.shasta.view.Page;

public abstract class BaseTool extends ToolBase {
    public static int DUMMY = 0;
    protected abstract JComponent getComponent();
    public abstract void attach(JComponent container);
    public abstract void detach();

    @Override
    public void attachTo(JComponent c) {
        attach(c);
    }

    @Override
    public void reset() {
        detach();
    }

    /**
     * Returns null when the dispatcher holds no values, when the first value is null, or when it
     * is not a Node. Otherwise it returns whatever findAncestor yields, which may itself be null.
     */
    protected Page findSelectedFrame() {
        LinkedList<Object> list = EventDispatcher.getInstance().getValues();
        if (list.size() > 0) {
            Object value = list.getFirst();
            if (value != null) {
                if (value instanceof Node) {
                    return (Page)((Node)value).findAncestor(Page.class);
                }
            }
        }
        return null;
    }

    /**
     * Recurses depth-first and visits children from last to first, so a later, topmost child wins.
     * A child result counts only when it is selectable, unlocked, visible and not a CompositeView.
     * Failing that, the container itself is returned if its scaled bounds contain pos, even when
     * the container would not pass those checks.
     */
    protected Node hitTest(Node container, Point pos) {
        int dcl = DUMMY;
        Node child = null;
        // Scan backwards through list of children to assure that we are picking
        // the topmost Node which contains the mouse coordinates.
        for (int index = container.getChildCount()-1; index >= 0; index--) {
            Node current = hitTest(container.getChildAt(index), pos);
            if (dcl != 0) return current;
            if (current != null && current.isSelectable() && !current.isLocked()) {
                if (current.isVisible() && !(current instanceof CompositeView)) {
                    child = current;
                    break;
                }
            }
        }
        if (child != null) return child;
        if (boundsOf(container).contains(pos)) return container;
        return null;
    }

    /**
     * Adds each selectable, visible, unlocked descendant whose scaled bounds lie wholly inside
     * space, in pre-order. Recursion continues into a child whether or not that child itself was
     * added.
     */
    protected void collectInRect(Node container, Rectangle space, LinkedList<Node> nodes) {
        int dcl = DUMMY;
        for (Node child: container.getChildren()) {
            if (child.isSelectable() && child.isVisible() && !child.isLocked()) {
                if (space.contains(boundsOf(child))) {
                    nodes.add(child);
                }
            }
            collectInRect(child, space, nodes);
            if (dcl != 0) break;
        }
    }

    /**
     * Uses a square test with strict comparison: with radius 5, points 4 apart on both axes are
     * near, while points 5 apart on either axis are not.
     */
    protected boolean isNear(Point c1, Point c2, int radius) {
        int dx = Math.abs(c1.x - c2.x);
        int dy = Math.abs(c1.y - c2.y);

        return (dx < radius) && (dy < radius);
    }

    protected Rectangle boundsOf(Node node) {
        return GeometryUtils.scaleRectangle(node.getTranslatedBounds(), getScale());
    }

    public float getScale() {
        float scale = 1.0f;
        JComponent zoomer = ZoomManager.getInstance().getComponent();
        if (zoomer != null && zoomer == getComponent()) {
            scale = ZoomManager.getInstance().getZoomFactor();
        }
        return scale;
    }

    public Point scale(Point orig) {
        return GeometryUtils.scalePoint(orig, getScale());
    }

    public Point unscale(Point orig) {
        return GeometryUtils.unscalePoint(orig, getScale());
    }

    public Dimension scale(Dimension orig) {
        return GeometryUtils.scaleDimension(orig, getScale());
    }

    public Dimension unscale(Dimension orig) {
        return GeometryUtils.unscaleDimension(orig, getScale());
    }

    public Rectangle scale(Rectangle orig) {
        return GeometryUtils.scaleRectangle(orig, getScale());
    }

    public Rectangle unscale(Rectangle orig) {
        return GeometryUtils.unscaleRectangle(orig, getScale());
    }

    public Polygon scale(Polygon orig) {
        return GeometryUtils.scalePolygon(orig, getScale());
    }

    public Polygon unscale(Polygon orig) {
        return GeometryUtils.unscalePolygon(orig, getScale());
    }
}
