/*
 * Static helpers for placing AWT and Swing windows and components, and for searching component
 * trees. centerWindow and centerWindowOnScreen compute a centered rectangle and pass it through
 * ensureOnScreen before moving the window. centerComponentInParent hands the parent's midpoint to
 * centerComponent. The search helpers walk trees depth first: two of them return the first match,
 * and the third gathers every match into a collection the caller supplies.
 */
package com.lorrodor.yodeler.util;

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

public final class QComponentUtilities
{
  /** Simple util to try and center a popup window on it's owner */
  public static void centerWindow(Window window)
  {
    // A window without an owner has nothing to center on, so it is centered on the screen instead.
    if(window.getOwner() != null)
    {
      Rectangle bounds = window.getBounds();
      Rectangle ownerBounds = window.getOwner().getBounds();

      // The two centers are lined up; for example, owner x=100 with width 800 and window width 200
      // give x = 100 + 400 - 100 = 400.
      bounds.x = ownerBounds.x
          + ((ownerBounds.width / 2) - (bounds.width / 2));
      bounds.y = ownerBounds.y
          + ((ownerBounds.height / 2) - (bounds.height / 2));
      ensureOnScreen(bounds);
      window.setLocation(bounds.getLocation());
    }
    else
    {
      centerWindowOnScreen(window);
    }
  }
  
  /** Simple util to try and center a popup window on the screen */
  public static void centerWindowOnScreen(Window window)
  {
    Rectangle bounds = window.getBounds();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    
    bounds.x = (screenSize.width / 2) - (bounds.width / 2);
    bounds.y = (screenSize.height / 2) - (bounds.height / 2);
    ensureOnScreen(bounds);
    window.setLocation(bounds.getLocation());
  }
  
  /**
   * Half the parent's width and height is the center in the parent's own coordinates, which is the
   * space setLocation uses for a child; without a parent nothing is moved.
   */
  public static void centerComponentInParent(Component component)
  {
    Component parent = component.getParent();
    if(parent != null)
    {
      int centerX = parent.getWidth() / 2;
      int centerY = parent.getHeight() / 2;
      centerComponent(component, centerX, centerY);
    }
  }

  public static void centerComponent(Component component, int centerX,
      int centerY)
  {
    int x = centerX - component.getWidth() / 2;
    int y = centerY - component.getHeight() / 2;
    component.setLocation(x, y);
  }

  /**
   * Clamps the rectangle into the default screen minus its insets, changing only x and y and never
   * the size. The right and bottom edges are pulled in first and the left and top edges last, so a
   * rectangle larger than the usable area ends up aligned to the top-left inset.
   */
  public static void ensureOnScreen(Rectangle rect)
  {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
        .getDefaultScreenDevice().getDefaultConfiguration();
    Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
    if(rect.x + rect.width > screenSize.width - insets.right)
    {
      rect.x = screenSize.width - insets.right - rect.width;
    }
    if(rect.y + rect.height > screenSize.height - insets.bottom)
    {
      rect.y = screenSize.height - insets.bottom - rect.height;
    }
    if(rect.x < insets.left)
    {
      rect.x = insets.left;
    }
    if(rect.y < insets.top)
    {
      rect.y = insets.top;
    }
  }

  /**
   * Searches the heirarchy of root for a component that is an instance
   * of the specified class.
   */
  public static Component findComponent(Component root, Class<?> findClass)
  {
    // The search is pre-order: the root itself counts, the first match in child order is returned,
    // and null means nothing in the tree matched.
    if(findClass.isInstance(root))
    {
      return root;
    }

    if(root instanceof Container)
    {
      Container container = (Container)root;
      for(int i = 0; i < container.getComponentCount(); ++i)
      {
        Component component = findComponent(container.getComponent(i),
            findClass);
        if(component != null)
        {
          return component;
        }
      }
    }
    return null;
  }

  /**
   * Searches the accessible heirarchy of root for an accessible that is an
   * instance of the specified class.
   */
  public static Accessible findAccessible(Component root, Class<?> findClass)
  {
    // The root counts only when it is itself Accessible. Children come from the accessible tree,
    // which can differ from the container tree, and only children that are Components are searched
    // further.
    if(root instanceof Accessible && findClass.isInstance(root))
    {
      return (Accessible) root;
    }
    
    for(int i = 0; i < SwingUtilities.getAccessibleChildrenCount(root); ++i)
    {
      Accessible accessible = SwingUtilities.getAccessibleChild(root, i);
      if(findClass.isInstance(accessible))
      {
        return accessible;
      }
      else if(accessible instanceof Component)
      {
        Accessible child = findAccessible((Component) accessible, findClass);
        if(child != null)
        {
          return child;
        }
      }
    }
    return null;
  }

  /** Recursively loops through a container and collects specified components in a collection */
  public static void findAllComponents(Container container, Class<?> target,
      Collection<Component> collection)
  {
    // The starting container itself is never tested. Matching children are still searched, so
    // matches nested inside other matches are collected too, in pre-order.
    for(int i = 0; i < container.getComponentCount(); ++i)
    {
      Component component = container.getComponent(i);
      if(target.isInstance(component))
      {
        collection.add(component);
      }

      if(component instanceof Container)
      {
        findAllComponents((Container)component, target, collection);
      }
    }
  }
}
