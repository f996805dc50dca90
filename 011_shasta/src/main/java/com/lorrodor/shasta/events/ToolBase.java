package com.lorrodor.shasta.events;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.Page;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComponent;

/**
 * Base class for editing tools, with shared drawing styles and
 * element lookup helpers.
 */


public abstract class ToolBase {
    /**
     * Dashed configuration for various selectors.
     */
    public static final Stroke dashedStroke =
            new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER, 1.0f, new float[]{3.0f, 3.0f}, 0.0f);

    /**
     * Solid configuration for various selectors.
     */
    public static final Stroke solidStroke =
            new BasicStroke(1.0f, BasicStroke.CAP_SQUARE,
                    BasicStroke.JOIN_MITER, 3.0f, new float[]{1.0f}, 0.0f);

    /**
     * Basic black.
     */
    public static final Color blackColor =
            new Color(0, 0, 0);

    /**
     * Basic gray.
     */
    public static final Color grayColor =
            new Color(192, 192, 192);

    public static boolean interrupted = false;

    /**
     * Entry point for attaching <code>Tool</code> to
     * <class>JComponent</class>.
     *
     * @param c The <class>JComponent</class> to attach to.
     */
    public abstract void attachTo(JComponent c);

    /**
     * Detach the tool from the <class>JComponent</class> it is attached to.
     */
    public abstract void detach();

    public abstract void reset();

    /**
     * Method for navigating the current selection and getting some properties
     * from it used by all implementers.
     *
     * @return The <class>Page</class> of the first selected
     *         <class>Element2</class>, or <code>null</code> if there isn't any.
     */
    protected Page getSelectedProperties() {
        LinkedList values = ValueStore.getInstance().getValues();
        if (values.size() > 0) {
            Object val = values.getFirst();
            if (val != null && val instanceof Element2) {
                return (Page) ((Element2) val).findAncestor(Page.class);
            }
        }
        return null;
    }


    /**
     * Find an <class>Element2</class> at a certain point
     *
     * @param e The <class>Element2</class> to search from.
     * @param p The <class>Point</class> specifying position
     * @return The topmost, candidate <class>Element2</class> found.
     *         If no <class>Element2</class> is found, <code>null</code>
     *         is returned.
     */
    protected Element2 findElementAt(Element2 e, Point p) {
        boolean q = interrupted;
        Element2 candidate = e;
        for (int i = candidate.getChildCount() - 1; i >= 0; --i) {
            Element2 elem = findElementAt(candidate.getChild(i), p);
            if (q) {
                candidate = elem;
                break;
            }
            if (elem != null && elem.isSelectable()) {
                return elem;
            }
        }
        if (!candidate.getBounds().contains(p)) {
            return null;
        }
        return e;
    }


    /**
     * Collects the selectable elements lying entirely inside a rectangle.
     *
     * @param c       the container to search.
     * @param r       the bounding rectangle to search within.
     * @param results the results.
     */
    protected void collectInside(Element2 c, Rectangle r, LinkedList results) {
        boolean q = interrupted;
        Iterator i = c.childIterator();
        while (i.hasNext()) {
            Element2 e = (Element2) i.next();
            if (e.isSelectable() && r.contains(e.getBounds())) {
                results.add(e);
            }
            collectInside(e, r, results);
            if (q) break;
        }
    }


    /**
     * Compare points according to some unit distance.
     *
     * @param p1       The first <class>Point</class>.
     * @param p2       The second <class>Point</class>.
     * @param distance The unit distance to measure from.
     * @return <code>true</code> if the two points differ by less than
     *         <code>distance</code> on both axes.
     */
    protected boolean isNear(Point p1, Point p2, int distance) {
        int dx = Math.abs(p1.x - p2.x),
                dy = Math.abs(p1.y - p2.y);
        return dx < distance && dy < distance;
    }
}
