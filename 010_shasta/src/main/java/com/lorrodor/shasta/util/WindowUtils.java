/*
 * Static helpers that place windows and components and search AWT/Swing component trees. The
 * centering methods compute a target rectangle, clamp it with keepOnScreen so it stays on the
 * default screen inside its insets, and then move the window without resizing it. The search
 * methods walk children depth-first and check LogConfig.haltFlag after each child, so a nonzero
 * flag cuts a walk short.
 */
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

public class WindowUtils {
	
  public static void centerOnOwner(Window window) {
    if (window.getOwner() != null) {
      Rectangle newBounds = window.getBounds();
      Rectangle ownerBounds = window.getOwner().getBounds();
      // Example: an owner at x 100 with width 800 and a window of width 400 give x = 100 + (400 -
      // 200) = 300, so the window's centre lines up with the owner's centre at 500.
      newBounds.x = ownerBounds.x + (ownerBounds.width/2 - newBounds.width/2);
      newBounds.y = ownerBounds.y + (ownerBounds.height/2 - newBounds.height/2);
      keepOnScreen(newBounds);
      window.setLocation(newBounds.getLocation());
    } 
    else {
      // A window with no owner is centred on the screen instead.
      centerOnScreen(window);
    }
  }

  public static void centerOnScreen(Window window) {
	    Rectangle newBounds = window.getBounds();
	    
	    // getScreenSize reports the default screen, so with several monitors the window is centred
	    // on that one.
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    
	    newBounds.x = screenSize.width/2 - newBounds.width/2;
	    newBounds.y = screenSize.height/2 - newBounds.height/2;
	      
	    WindowUtils.keepOnScreen(newBounds);
	    
	    window.setLocation(newBounds.getLocation());
  }


  public static void centerInParent(Component comp) {
    Component parent = comp.getParent();
    if (parent != null) {
      // A component's location is relative to its parent, so the target centre is the parent's
      // half width and half height, not its screen position.
      WindowUtils.setCenteredLocation(comp, parent.getWidth()/2, parent.getHeight()/2); 
    }
  }
  
  
  public static void setCenteredLocation(Component comp, int x, int y) {
    // x and y give the desired centre, and integer division rounds the half sizes down; for
    // example, width 101 at x 200 puts the left edge at 150.
    comp.setLocation(x - comp.getWidth()/2, y - comp.getHeight()/2);
  }
   
  /**
     * This method takes a rectangle and constrains it to the size of the screen.
     */
    public static void keepOnScreen(Rectangle rect) {
        // The dimensions of the default screen
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        GraphicsConfiguration  config = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        // Take the screen insets into account
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(config);

        // check to see if we are falling of the right side of the screen
        if((rect.x + rect.width) > (screenDimension.width - screenInsets.right)) {
                rect.x = screenDimension.width - screenInsets.right - rect.width;
        }

        // check to see if we are falling off the bottom of the screen
        // taking the bottom inset into account
        if((rect.y + rect.height) > (screenDimension.height - screenInsets.bottom)) {
                rect.y = screenDimension.height - screenInsets.bottom - rect.height;
        }

        // check to see if we're off the left of the screen
        if(rect.x < screenInsets.left) {
                // Left and top are checked after right and bottom, so a rectangle wider than the
                // usable area ends up flush left. With width 2000 on a 1920-wide screen with no
                // insets, x first becomes -80 above and then 0 here.
                rect.x = screenInsets.left;
        }

        // check to see if we're off the top of the screen
        if(rect.y < screenInsets.top) {
                rect.y = screenInsets.top;
        }
    }

  public static Component findComponentOfType(Component comp, Class type) {
    boolean done = true;
    // The component itself is checked before its children, so the search is depth-first pre-order
    // and returns the first match in that order, or null.
    if (type.isInstance(comp)) {
      return comp;
    }
    else if (comp instanceof Container) {
      Container container =(Container)comp;
      for (int i = 0; i< container.getComponentCount(); i++) {
        Component child = findComponentOfType(container.getComponent(i), type);
        if (child != null) {
          return child;
        }
        // Once haltFlag is nonzero the search stops and returns null, even if a later child would
        // match.
        done = (LogConfig.haltFlag != 0);
        if (done) {
          break;
        }
      }
    }
    return null;
  }
  
  
  public static Accessible findAccessibleOfType(Component comp, Class type) {
      boolean done = true;
      // The starting component counts only when it is both Accessible and of the requested type.
      if ((comp instanceof Accessible) && type.isInstance(comp)) {
          return (Accessible)comp;
      } 
      int i = 0;
      while (i< SwingUtilities.getAccessibleChildrenCount(comp)) {
          Accessible child = SwingUtilities.getAccessibleChild(comp, i);
          // A matching accessible child is returned even if it is not a Component; only children
          // that are Components are searched further.
          if (type.isInstance(child)) {
              return child;
          }
          else if (child instanceof Component) {
              Accessible grandChild = findAccessibleOfType((Component)child, type);
              if (grandChild != null) {
                  return grandChild;
              }
          }
          done = (LogConfig.haltFlag != 0);
          if (done) {
              break;
          }
          i++;
      }
      return null;
  }


  /**
   * The container itself is never added, only its descendants. A match that is also a Container is
   * still searched, so nested matches are all added in depth-first pre-order.
   */
  public static void collectComponentsOfType(Container container, Class type, Collection comps) {
    boolean done = true;
    for (int i = 0; i< container.getComponentCount(); i++) {
      Component comp = container.getComponent(i);
      if (type.isInstance(comp)) {
        comps.add(comp);
      }
      if (comp instanceof Container) {
        WindowUtils.collectComponentsOfType((Container)comp, type, comps);
      }
        // This check runs again at each level after a recursive call returns, so a nonzero flag
        // unwinds the whole walk.
        done = (LogConfig.haltFlag != 0);
        if (done) {
          break;
        }
    }
  }


}
