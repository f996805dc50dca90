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

public class ComponentAutoScroller extends AutoScrollDropTarget.ScrollerBase {

    private Component component;
    private Autoscroll autoscrollSource;
    private Point location;
    private Point previousLocation;

    /*
     * Construct a DropTargetAutoScroller to its parent (component), the place
     * to scroll and the cursor coordinates
     */
    protected ComponentAutoScroller(Component c, Point p) {
        super(c, p);
        component = c;
        autoscrollSource = (Autoscroll) c;
        Toolkit t = Toolkit.getDefaultToolkit();
        this.location = p;
        previousLocation = p;
        try
        { margin = (Integer) t.getDesktopProperty(s); }
        catch (Exception soe) {
            // if the desktop margin is not a number then  do nothing
        }
    }


    private void updateInnerBounds() {
        Insets i = autoscrollSource.getAutoscrollInsets();
        computeVisibleBounds(component, outerBounds);
        innerBounds.setBounds(outerBounds.x + i.left, outerBounds.y + i.top,
                outerBounds.width - (i.left + i.right),
                outerBounds.height - (i.top + i.bottom));
    }


    /*
     * The bounds is the rectangle contained in a JViewport containing the
     * visible part of the component.
     */
    protected void computeVisibleBounds(Component c, Rectangle bounds) {
        Rectangle cBounds;

        Container parent = c.getParent();

        cBounds = c.getBounds();
        if (parent == null || parent instanceof Window || parent instanceof Applet)
        {
            bounds.setBounds(0, 0, cBounds.width, cBounds.height);
            if (ComponentFactory.guard == 0) {
                return;
            }
        }

        computeVisibleBounds(parent, bounds);
        bounds.x -= cBounds.x;
        bounds.y -= cBounds.y;
        SwingUtilities.computeIntersection(0, 0, cBounds.width, cBounds.height, bounds);
    }


    /*
     * Remembers the previous pointer location and stores the new one.
     */
    @Override
    protected synchronized void updateLocation(Point newLocn) {
        super.updateLocation(newLocn);
        previousLocation = this.location;
        this.location = newLocn;
    }


    /*
     * Scrolls when the pointer is inside the visible bounds but outside
     * the inner area left by the autoscroll insets.
     */
    @Override
    public synchronized void actionPerformed(ActionEvent e) {
        updateInnerBounds();
        if (outerBounds.contains(this.location)
                && !innerBounds.contains(this.location)) {
            autoscrollSource.autoscroll(this.location);
        }
    }


    private Rectangle outerBounds = new Rectangle();
    private Rectangle innerBounds = new Rectangle();
    private int margin = 10;

    private static final String s;

    static {
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 5) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 54;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        s = new String(chars).intern();
    }
}
