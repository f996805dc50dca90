/*
 * Drives drag-and-drop autoscrolling for a component that implements Autoscroll, and the
 * constructor's cast requires that interface. On each timer tick, actionPerformed recomputes two
 * rectangles. The outer one is the part of the component visible within its ancestors, and the
 * inner one is that area shrunk by the component's autoscroll insets. The component is asked to
 * scroll only when the latest pointer location lies between the two. updateLocation and the tick
 * share the same lock.
 */
package com.lorrodor.shasta.ui2;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Autoscroll timer that scrolls an {@link Autoscroll} component while the
 * pointer is inside the component's autoscroll insets.
 */
public class AutoScroller
    extends DropTarget.DropTargetAutoScroller {

    private Component       target;
    private Autoscroll      scrollable;

    private Point           location;
    private Point           previousLocation;

    protected AutoScroller(Component c, Point p) {
        super(c, p);

        target = c;
        scrollable = (Autoscroll) c;

        Toolkit t = Toolkit.getDefaultToolkit();
        location = p;
        previousLocation = p;

        try {
            // If the desktop property is absent, the null result makes unboxing throw, and the
            // catch keeps the initializer's margin of 10.
            margin = ((Integer) t.getDesktopProperty(desktopKey)).intValue();
        } catch (Exception e) {

            // do nothing, just don't set the margin

        }
    }

    /*
     * Recaculate the insets for the target component - in case it's geometry changed
     */

    private void updateAutoscrollArea() {
        Insets autoscrollInsets = scrollable.getAutoscrollInsets();
        computeBounds(target, outerBounds);
        // For example, outer bounds of 0,0,200x100 with insets of 10 on every side give inner
        // bounds of 10,10,180x80.
        innerBounds.setBounds(
                outerBounds.x + autoscrollInsets.left,
                outerBounds.y + autoscrollInsets.top,
                outerBounds.width - (autoscrollInsets.left + autoscrollInsets.right),
                outerBounds.height - (autoscrollInsets.top + autoscrollInsets.bottom));
    }

    /*
     * computes the part of the target component that is visible within its
     *	ancestors, in the component's own coordinates.
     */
    protected void computeBounds(Component target, Rectangle rect) {
        boolean ComponentFactory_generic_false = (ComponentFactory.guard != 0);

        Container parent = target.getParent();
        Rectangle bounds = target.getBounds();

        // The recursion stops at a top-level container, which supplies its full size. Each level
        // below shifts the parent's visible rectangle into its own coordinates and clips it to its
        // own size. For example, a parent rectangle of 0,0,300x200 with a child at 50,40 sized
        // 400x300 becomes -50,-40,300x200, which clips to 0,0,250x160.
        if (parent == null || parent instanceof Window || parent instanceof Applet) {
            rect.setBounds(0, 0, bounds.width, bounds.height);
            if (!ComponentFactory_generic_false)
                return;
        }
        computeBounds(parent, rect);
        rect.x -= bounds.x;
        rect.y -= bounds.y;
        SwingUtilities.computeIntersection(
                0,
                0,
                bounds.width,
                bounds.height,
                rect);
    }

    protected synchronized void updateLocation(Point p) {
        super.updateLocation(p);
        // The old location is saved before it is replaced.
        previousLocation = location;
        location = p;
    }

    public synchronized void actionPerformed(ActionEvent _event) {

        updateAutoscrollArea();
        // A pointer in the middle of the component, or outside its visible part, causes no scroll.
        if (outerBounds.contains(location)) {
            if (!innerBounds.contains(location)) {
                scrollable.autoscroll(location);
            }
        }
    }

    private Rectangle   outerBounds         = new Rectangle();
    private Rectangle   innerBounds         = new Rectangle();
    private int         margin              = 10;

    private final static String desktopKey;
    static {
        desktopKey = xorString("".toCharArray());
    }

    /**
     * Decrypts the specified XOR encoded string constant.
     * 
     * @param encoded encoded string constant
     * @return decoded string constant
     */
    private static String xorString(char encoded[]) {
        // Keys cycle through five fixed values by index mod 5, so applying the method twice
        // restores the input.
        for (int i = 0, stop = encoded.length, key = encoded.length; i < stop; ++i) {
            switch (i % 5) {
            case 0:
                key = 115;
                break;
            case 1:
                key = 60;
                break;
            case 2:
                key = 105;
                break;
            case 3:
                key = 46;
                break;
            default:
                key = 64;
                break;
            }
            encoded[i] ^= key;
        }
        return new String(encoded).intern();
    }

}
