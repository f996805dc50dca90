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

/** A collection of utility methods for dealing with windows. */
public class ComponentLayout {

  /** Centers a window at the middle of its owner window, or on the screen if it has no owner. */
  public static void centerWindow( Window window ) {
    if( window.getOwner() != null ) {
        Rectangle bounds = window.getBounds();
        Rectangle ownerBounds = window.getOwner().getBounds();
        bounds.x = ownerBounds.x + (ownerBounds.width/2 - bounds.width/2);
        bounds.y = ownerBounds.y + (ownerBounds.height/2 - bounds.height/2);
        keepOnScreen( bounds );
        window.setLocation( bounds.getLocation());
    } else {
        centerOnScreen( window );
    }
  }

  /** Centers a window on the screen. */
  public static void centerOnScreen( Window window ) {
    Rectangle bounds = window.getBounds();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    bounds.x = screenSize.width/2 - bounds.width/2;
    bounds.y = screenSize.height/2 - bounds.height/2;
    keepOnScreen( bounds );
    window.setLocation( bounds.getLocation());
  }

  /** Centers a component within the extent of it's parent */
  public static void centerOnParent( Component component ) {
    Component parent = component.getParent();
    if( parent != null ) {
        setCenteredAt( component, parent.getWidth()/2, parent.getHeight()/2 );
    }
  }

  /** Moves a component so that it's center is at the specified coordinates. */
  public static void setCenteredAt( Component component, int x, int y ) {
    component.setLocation( x - component.getWidth()/2, y - component.getHeight()/2 );
  }

  /**
   * Moves a rectangle so that it remains within the visible bounds of the screen.
   * Will eliminate any overlap past the edge while preserving the maximum extent
   * of the rectangle on the screen.
   */
  public static void keepOnScreen( Rectangle rect ) {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if( rect.x + rect.width > screenSize.width ) {
      rect.x = screenSize.width - rect.width;
    }
    if( rect.y + rect.height > screenSize.height ) {
      rect.y = screenSize.height - rect.height;
    }
    if( rect.x < 0 ) { rect.x = 0; }
    if( rect.y < 0 ) { rect.y = 0; }
  }

  /**
   * Finds the component itself or its first descendant that is an instance of a given class.
   * @param childClass the class or interface that is being sought.
   */
  public static Component findChildOfType( Component comp, Class childClass ) {
    if( childClass.isInstance( comp )) {
      return comp;
    } else {
      if( comp instanceof Container ) {
        Container container = (Container) comp;
        for( int index = 0; index < container.getComponentCount(); index++ ) {
          Component theComp = findChildOfType( container.getComponent( index ), childClass );
          if( theComp != null ) { return theComp; }
        }
      }
    }
    return null;
  }

  /** Like findChildOfType for Accessible interface */
  public static Accessible findAccessibleChild( Component component, Class childClass ) {
    if(( component instanceof Accessible ) && childClass.isInstance( component )) {
      return (Accessible) component;
    } else {
      for( int index = 0; index < SwingUtilities.getAccessibleChildrenCount( component ); index++ ) {
        Accessible child = SwingUtilities.getAccessibleChild( component, index );
        if( childClass.isInstance( child )) { return child; }
        if( child instanceof Component ) {
          Accessible found = findAccessibleChild((Component) child, childClass );
          if( found != null ) { return found; }
        }
      }
    }
    return null;
  }

  /**
   * Collects all of the children of container of the specified type into a
   * collection.
   * @param container the Container to inspect.
   * @param childClass the class or interface used as a search criteria.
   * @param collection the collection to collect children into.
   */
  public static void collectChildrenOfType( Container container, Class childClass, Collection collection ) {
    for( int index = 0; index < container.getComponentCount(); index++ ) {
      Component component = container.getComponent( index );
      if( childClass.isInstance( component )) {
        collection.add( component );
      }
      if( component instanceof Container ) {
        collectChildrenOfType((Container) component, childClass, collection );
      }
    }
  }
}
