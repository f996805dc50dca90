/*
 * Positions windows and components and searches component trees. centerWindow centers a window
 * over its owner, or over the screen when it has none, and both paths clamp through keepOnScreen
 * before moving. setCenteredAt and centerInParent work in parent coordinates and do no clamping.
 * findDescendant and findAccessibleDescendant search depth first in child order and return the
 * first match, while collectDescendants gathers every match below a container.
 */
package com.lorrodor.shasta.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Collection;

import javax.accessibility.Accessible;
import javax.swing.SwingUtilities;

public class WindowPositioner
{

    public WindowPositioner()
    {
    }

    public static void centerWindow(Window window)
    {
        if(window.getOwner() != null)
        {
            Rectangle windowRect = window.getBounds();
            Rectangle parentRect = window.getOwner().getBounds();
            // Offsets are measured from the owner's top-left corner. For example, an owner at x
            // 100 and width 800 with a 400-wide window gives x = 100 + (400 - 200) = 300.
            windowRect.x = parentRect.x + (parentRect.width / 2 - windowRect.width / 2);
            windowRect.y = parentRect.y + (parentRect.height / 2 - windowRect.height / 2);
            keepOnScreen(windowRect);
            window.setLocation(windowRect.getLocation());
        } else
        {
            centerOnScreen(window);
        }
    }

    public static void centerOnScreen(Window window)
    {
        Rectangle windowRect = window.getBounds();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // For example, a 1920x1080 screen and a 600x400 window give x 660 and y 340 before
        // clamping.
        windowRect.x = screenSize.width / 2 - windowRect.width / 2;
        windowRect.y = screenSize.height / 2 - windowRect.height / 2;
        keepOnScreen(windowRect);
        window.setLocation(windowRect.getLocation());
    }

    public static void centerInParent(Component component)
    {
        Component parent = component.getParent();
        if(parent != null)
            setCenteredAt(component, parent.getWidth() / 2, parent.getHeight() / 2);
    }

    public static void setCenteredAt(Component component, int x, int y)
    {
        // Halves use integer division, so a 101-pixel-wide component centered at x 50 lands at x
        // 0.
        component.setLocation(x - component.getWidth() / 2, y - component.getHeight() / 2);
    }

    public static void keepOnScreen(Rectangle rect)
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Changes rect in place. Right and bottom are pulled in first, then left and top are
        // clamped to zero, so a rectangle larger than the screen ends at 0,0 with its far edges
        // off screen. For example, width 2000 on a 1920 screen gives x -80, then 0.
        if(rect.x + rect.width > screenSize.width)
            rect.x = screenSize.width - rect.width;
        if(rect.y + rect.height > screenSize.height)
            rect.y = screenSize.height - rect.height;
        if(rect.x < 0)
            rect.x = 0;
        if(rect.y < 0)
            rect.y = 0;
    }

    public static Component findDescendant(Component ancestor, Class descClass)
    {

        // The ancestor is tested first, so a matching root is returned without looking at its
        // children.
        if(descClass.isInstance(ancestor))
            return ancestor;
        if(!(ancestor instanceof Container))
            return null;
        Container anc = (Container)ancestor;
        for(int i = 0; i < anc.getComponentCount(); i++)
        {
            Component desc = findDescendant(anc.getComponent(i), descClass);
            if(desc != null)
                return desc;
        }

        return null;
    }

    public static Accessible findAccessibleDescendant(Component ancestor, Class descClass)
    {

        if(ancestor instanceof Accessible && descClass.isInstance(ancestor))
            return (Accessible)ancestor;
        // Walks the accessible children reported by SwingUtilities instead of the container's
        // component list. Each child is tested before it is searched, and children that are not
        // Components are tested but not searched.
        for(int i = 0; i < SwingUtilities.getAccessibleChildrenCount(ancestor); i++)
        {
            Accessible desc = SwingUtilities.getAccessibleChild(ancestor, i);
            if(descClass.isInstance(desc))
                return desc;
            if(desc instanceof Component)
            {
                desc = findAccessibleDescendant((Component)desc, descClass);
                if(desc != null)
                    return desc;
            }
        }

        return null;
    }

    public static void collectDescendants(Container comp, Class descClass, Collection des)
    {

        // Unlike findDescendant, comp itself is not tested, and matching children are still
        // searched, so nested matches are all added in depth-first order.
        for(int i = 0; i < comp.getComponentCount(); i++)
        {
            Component child = comp.getComponent(i);
            if(descClass.isInstance(child))
                des.add(child);
            if(child instanceof Container)
                collectDescendants((Container)child, descClass, des);
        }

    }
}
