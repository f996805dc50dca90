/*
 * Positions AWT windows and components, and searches component trees. centerWindow centers a
 * window over its owner, or on the screen when it has none, and both paths clamp the target
 * through keepOnScreen before moving the window. centerOnParent and setCenteredLocation work in
 * parent coordinates without clamping. The three search methods walk the tree depth first and stop
 * after the first child when DebugLog.flag is nonzero.
 */
package com.lorrodor.shasta.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Collection;

import javax.accessibility.Accessible;
import javax.swing.SwingUtilities;

public class WindowLayout {
    public static void centerWindow(Window w) {
        if (w.getOwner() != null) {
            final Rectangle wsize = w.getBounds();
            final Rectangle osize = w.getOwner().getBounds();
            // This aligns the two centers. With owner x 100, owner width 800 and window width 400,
            // x = 100 + (400 - 200) = 300.
            wsize.x = osize.x + (osize.width / 2 - wsize.width / 2);
            wsize.y = osize.y + (osize.height / 2 - wsize.height / 2);
            keepOnScreen(wsize);
            w.setLocation(wsize.getLocation());
        } else {
            centerOnScreen(w);
        }
    }

    public static void centerOnScreen(Window w) {
        final Rectangle wsize = w.getBounds();
        final Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
        // This uses the full screen size, not the usable area, and relies on keepOnScreen to move
        // the window inside the insets.
        wsize.x = ssize.width / 2 - wsize.width / 2;
        wsize.y = ssize.height / 2 - wsize.height / 2;
        keepOnScreen(wsize);
        w.setLocation(wsize.getLocation());
    }

    public static void centerOnParent(Component c) {
        final Component parent = c.getParent();
        if (parent != null) {
            // The parent's own width and height give its center in its own coordinate space, which
            // is where setLocation places a child. A component without a parent is left where it
            // is.
            setCenteredLocation(c, parent.getWidth() / 2, parent.getHeight() / 2);
        }
    }

    public static void setCenteredLocation(Component c, int x, int y) {
        // Half the size is subtracted so that (x, y) becomes the component's center. For example,
        // a 200 by 100 component centered on (400, 300) is placed at (300, 250).
        c.setLocation(x - c.getWidth() / 2, y - c.getHeight() / 2);
    }

    /**
     * Changes the rectangle in place so it fits the default screen minus its insets. Right and
     * bottom are clamped before left and top, so an oversized rectangle keeps its top-left corner
     * visible. For example, screen width 1920, right inset 0, x 1700 and width 400 give x = 1520.
     */
    public static void keepOnScreen(Rectangle wsize) {
        final Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
        final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final GraphicsDevice defaultScreen = ge.getDefaultScreenDevice();
        final GraphicsConfiguration config = defaultScreen.getDefaultConfiguration();
        final Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(config);
        if (wsize.x + wsize.width > ssize.width - insets.right) {
            wsize.x = ssize.width - insets.right - wsize.width;
        }
        if (wsize.y + wsize.height > ssize.height - insets.bottom) {
            wsize.y = ssize.height - insets.bottom - wsize.height;
        }
        if (wsize.x < insets.left) {
            wsize.x = insets.left;
        }
        if (wsize.y < insets.top) {
            wsize.y = insets.top;
        }
    }

    /**
     * Depth-first, pre-order search: it returns c itself if c matches, otherwise the first
     * matching descendant, or null.
     */
    public static Component findComponentOfType(Component c, Class cls) {
        final boolean debug = DebugLog.flag != 0;
        if (cls.isInstance(c)) {
            return c;
        }
        if (c instanceof Container) {
            final Container cont = (Container)c;
            for (int i = 0; i < cont.getComponentCount(); ++i) {
                final Component c2 = findComponentOfType(cont.getComponent(i), cls);
                if (c2 != null) {
                    return c2;
                }
                if (debug) {
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Walks the accessibility tree instead of the component list. c itself must be Accessible to
     * match, and only children that are also Components are searched further.
     */
    public static Accessible findAccessibleOfType(Component c, Class cls) {
        final boolean debug = DebugLog.flag != 0;
        if (c instanceof Accessible && cls.isInstance(c)) {
            return (Accessible)c;
        }
        for (int i = 0; i < SwingUtilities.getAccessibleChildrenCount(c); ++i) {
            final Accessible a = SwingUtilities.getAccessibleChild(c, i);
            if (cls.isInstance(a)) {
                return a;
            }
            if (a instanceof Component) {
                final Accessible found = findAccessibleOfType((Component)a, cls);
                if (found != null) {
                    return found;
                }
            }
            if (debug) {
                break;
            }
        }
        return null;
    }

    /**
     * Appends every matching descendant of cont in depth-first order. cont itself is never tested,
     * and list must accept Component elements.
     */
    public static void collectComponentsOfType(Container cont, Class cls, Collection list) {
        final boolean debug = DebugLog.flag != 0;
        for (int i = 0; i < cont.getComponentCount(); ++i) {
            final Component c = cont.getComponent(i);
            if (cls.isInstance(c)) {
                list.add(c);
            }
            if (c instanceof Container) {
                collectComponentsOfType((Container)c, cls, list);
            }
            if (debug) {
                break;
            }
        }
    }
}
