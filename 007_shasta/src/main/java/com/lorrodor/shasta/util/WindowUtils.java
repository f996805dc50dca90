package com.lorrodor.shasta.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Collection;

import javax.accessibility.Accessible;
import javax.swing.SwingUtilities;

/**
 * Utility class to contain static utility methods.
 * 
 */
public final class WindowUtils {

    /** Center the given Window component on its owner. */
    public static void centerOnOwner(Window window) {
        Rectangle bounds;
        Rectangle ownerBounds;

        if (window.getOwner() != null) {
            bounds = window.getBounds();
            ownerBounds = window.getOwner().getBounds();
            bounds.x = ownerBounds.x + ((ownerBounds.width / 2) - (bounds.width / 2)); // center on owner
            bounds.y = ownerBounds.y + ((ownerBounds.height / 2) - (bounds.height / 2));
            keepOnScreen(bounds);
            window.setLocation(bounds.getLocation());
        } else {
            centerOnScreen(window);
        }
    }

    /** Center the given Window component on the screen. */
    public static void centerOnScreen(Window window) {
        Rectangle bounds;
        Dimension screenSize;

        bounds = window.getBounds();
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        bounds.x = (screenSize.width / 2) - (bounds.width / 2); // center on screen
        bounds.y = (screenSize.height / 2) - (bounds.height / 2);
        keepOnScreen(bounds);
        window.setLocation(bounds.getLocation());
    }

    /** Center the given Component relative to its parent. */
    public static void centerInParent(Component component) {
        Component parent;
        parent = component.getParent();
        if (parent != null) {
            setCenteredAt(component, parent.getWidth() / 2, parent.getHeight() / 2);
        }
    }

    /**
     * Center the given Component at the given location.
     * 
     * @param centerX
     *                pixel coordinate in the x-direction on which to center
     * @param centerY
     *                pixel coordinate in the y-direction on which to center
     */
    public static void setCenteredAt(Component component, int centerX, int centerY) {
        component.setLocation(centerX - (component.getWidth() / 2), centerY - (component.getHeight() / 2));
    }

    /**
     * Moves the rectangle's bounding box so that it is fully visible on
     * current screen.
     * 
     * @param bounds
     *                rectangle whose bounds need to be checked
     */
    public static void keepOnScreen(Rectangle bounds) {
        Dimension screenSize;
        GraphicsConfiguration gc;
        Insets screenInsets;

        // Regular screen
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // The GraphicsConfiguration instance being used for the insets
        gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();

        // Insets of the physical screen with reference to the regular screen
        screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(gc);

        if ((bounds.x + bounds.width) > (screenSize.width - screenInsets.right)) {
            bounds.x = (screenSize.width - screenInsets.right) - bounds.width;
        }
        if ((bounds.y + bounds.height) > (screenSize.height - screenInsets.bottom)) {
            bounds.y = (screenSize.height - screenInsets.bottom) - bounds.height;
        }
        if (bounds.x < screenInsets.left) {
            bounds.x = screenInsets.left;
        }
        if (bounds.y < screenInsets.top) {
            bounds.y = screenInsets.top;
        }
    }

    /**
     * Return the first Component of the given type that occurs in the component
     * hierarchy; returns null if no such component is found.
     */
    public static Component findComponent(Component component, Class<?> clazz) {
        Container container;

        if (clazz.isInstance(component)) {
            return (component);
        }

        if (component instanceof Container) {
            container = (Container) component;
            for (int i = 0; i < container.getComponentCount(); i++) {
                Component child = findComponent(container.getComponent(i), clazz);
                if (child != null) {
                    return (child);
                }
            }
        }

        return (null);
    }

    /**
     * Return the first Accessible child of the given type that occurs in the
     * component hierarchy; returns null if no such component is found.
     */
    public static Accessible findAccessibleChild(Component component, Class<?> clazz) {
        Accessible child;

        if ((component instanceof Accessible) && clazz.isInstance(component)) {
            return ((Accessible) component);
        }

        for (int i = 0; i < SwingUtilities.getAccessibleChildrenCount(component); i++) {
            child = SwingUtilities.getAccessibleChild(component, i);
            if (clazz.isInstance(child)) {
                return (child);
            }

            if (child instanceof Component) {
                child = findAccessibleChild((Component) child, clazz);
                if (child != null) {
                    return (child);
                }
            }
        }

        return (null);
    }

    /**
     * Collect all Components of the given type that occur in the component
     * hierarchy; the set of components found is placed in the given collection.
     */
    public static void collectComponents(Container parent, Class<?> clazz, Collection<Component> collection) {
        Component child;

        for (int i = 0; i < parent.getComponentCount(); i++) {
            child = parent.getComponent(i);
            if (clazz.isInstance(child)) {
                collection.add(child);
            }
            if (child instanceof Container) {
                collectComponents((Container) child, clazz, collection);
            }
        }
    }
}
