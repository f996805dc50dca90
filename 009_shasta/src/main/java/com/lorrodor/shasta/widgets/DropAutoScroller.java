/*
 * Drives drag-and-drop autoscrolling for a component that implements Autoscroll. updateLocation
 * records the latest pointer position. Each actionPerformed recomputes the component's visible
 * area and asks it to scroll when the pointer lies in the band between that area and the area
 * shrunk by the autoscroll insets. Both methods are synchronized around the shared location.
 */
package com.lorrodor.shasta.widgets;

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

public class DropAutoScroller extends AutoScrollDropTarget.ScrollerBase
{
  private Component component;
  private Autoscroll autoscroll;
  private Point location;
  private Point previousLocation;
  
  protected DropAutoScroller(Component c, Point p)
  {
    super(c, p);
    this.component = c;
    // Throws ClassCastException if the component does not implement Autoscroll.
    this.autoscroll = (Autoscroll)c;
    Toolkit tk = Toolkit.getDefaultToolkit();
    this.location = p;
    this.previousLocation = p;
    try {
      // A missing or non-Integer property fails here and leaves margin at its initializer value of
      // 10, which has already run before this body.
      this.margin = ((Integer)tk.getDesktopProperty(propertyName)).intValue();
    } catch (Exception e) {}
  }
  
  private void updateScrollArea()
  {
    Insets i = autoscroll.getAutoscrollInsets();
    clipToVisibleArea(component, outerBounds);
    innerBounds.setBounds(outerBounds.x + i.left, outerBounds.y + i.top, outerBounds.width - (i.left + i.right), outerBounds.height - (i.top + i.bottom));
  }
  
  /**
   * Example: a parent visible area of 0,0,100,100 and a child at (20,30) sized 200x200 give
   * -20,-30,100,100, which is clipped to 0,0,80,70.
   */
  protected void clipToVisibleArea(Component comp, Rectangle r)
  {
    Container ct = comp.getParent();
    Rectangle compRect = comp.getBounds();
    if ((ct == null) || ((ct instanceof Window)) || ((ct instanceof Applet))) {
      r.setBounds(0, 0, compRect.width, compRect.height);
      if (!ComponentFactory.pendingFlag) return;
    }
    clipToVisibleArea(ct, r);
    r.x -= compRect.x;
    r.y -= compRect.y;
    SwingUtilities.computeIntersection(0, 0, compRect.width, compRect.height, r);
  }
  
  protected synchronized void updateLocation(Point mouseLoc)
  {
    super.updateLocation(mouseLoc);
    previousLocation = location;
    location = mouseLoc;
  }
  
  public synchronized void actionPerformed(ActionEvent ae)
  {
    updateScrollArea();
    if ((outerBounds.contains(location)) && (!innerBounds.contains(location))) {
      autoscroll.autoscroll(location);
    }
  }
  
  private Rectangle outerBounds = new Rectangle();
  private Rectangle innerBounds = new Rectangle();
  private int margin = 10;
  private static String propertyName;
  static { 
    propertyName = "".intern(); }
}
