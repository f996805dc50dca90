/*
 * Draws a rubber-band rectangle over a target component by adding itself to the root pane's glass
 * pane. beginSelection attaches it and starts listening to the target's drags. mouseDragged
 * resizes it from the fixed anchor and may autoscroll the target, and endSelection detaches it and
 * restores the glass pane. Listeners receive rectangles in target coordinates at the start, on
 * each drag and at the end; the caller must call endSelection, since no release is handled here.
 */
package com.lorrodor.shasta.widgets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class SelectionRectangle
  extends JComponent
  implements MouseMotionListener
{
  public SelectionRectangle(JComponent component)
  {
    this(component, DEFAULT_STROKE);
  }
  
  public SelectionRectangle(JComponent component, Stroke myStroke) {
    target = component;
    stroke = myStroke;
    active = false;
    autoscrollable = (target instanceof Autoscroll);
  }
  
  public final boolean isActive() { return active; }
  
  public Stroke getStroke() {
    return stroke;
  }
  
  public void setStroke(Stroke myStroke) {
    stroke = myStroke;
  }
  
  public void addSelectionListener(SelectionListener listener) {
    if (selectionListeners == null) {
      selectionListeners = new Vector();
    }
    selectionListeners.add(listener);
  }
  
  public void removeSelectionListener(SelectionListener listener)
  {
    if (selectionListeners != null) {
      selectionListeners.remove(listener);
    }
  }
  
  /**
   * Returns null when no listener was ever added, because the list is created lazily on the first
   * add.
   */
  protected RectangleEvent notifySelection(Rectangle rc) {
    boolean f = ComponentFactory.pendingFlag;
    if (selectionListeners == null) return null;
    RectangleEvent event = new RectangleEvent(this, rc);
    int i = 0;
    while (i < selectionListeners.size()) {
      SelectionListener listener = (SelectionListener)selectionListeners.elementAt(i);
      listener.onSelection(event);
      i++;
      if (f) break;
    }
    return event;
  }
  
  public void beginSelection(Point anchorArg)
  {
    if (isActive()) {
      endSelection();
    }
    JRootPane root = SwingUtilities.getRootPane(target);
    if (root == null) return;
    // Without a root pane or a JComponent glass pane the call does nothing, and the selection
    // stays inactive.
    if (!(root.getGlassPane() instanceof JComponent)) return;
    glassPane = ((JComponent)root.getGlassPane());
    savedLayout = glassPane.getLayout();
    // A null layout keeps the bounds set later by mouseDragged from being overridden; endSelection
    // puts the saved layout back.
    glassPane.setLayout(null);
    glassPane.setVisible(true);
    glassPane.add(this);
    target.addMouseMotionListener(this);
    visibleRect = target.getVisibleRect();
    anchor = anchorArg;
    setLocation(SwingUtilities.convertPoint(target, anchorArg, glassPane));
    setSize(0, 0);
    active = true;
    notifySelection(new Rectangle(anchor, getSize()));
  }
  
  public void endSelection()
  {
    if (!isActive()) return;
    // Cleared before the final notify so listeners can tell the closing rectangle from
    // intermediate ones by isActive.
    active = false;
    Point p = SwingUtilities.convertPoint(glassPane, getLocation(), target);
    notifySelection(new Rectangle(p, getSize()));
    target.removeMouseMotionListener(this);
    glassPane.setLayout(savedLayout);
    glassPane.remove(this);
    glassPane.setVisible(false);
    anchor = null;
    visibleRect = null;
    glassPane = null;
    savedLayout = null;
    target.repaint();
  }
  
  public void paint(Graphics g) {
    Graphics2D g2d = (Graphics2D)g;
    g2d.setColor(Color.BLACK);
    // XOR mode swaps black and white pixels, so the outline contrasts with what lies beneath it;
    // the clip keeps it inside the target's visible part.
    g2d.setXORMode(Color.WHITE);
    g2d.setStroke(stroke);
    Dimension dim = getSize();
    g2d.setClip(SwingUtilities.convertRectangle(target, visibleRect, this));
    g2d.drawRect(0, 0, dim.width - 1, dim.height - 1);
  }
  
  public void mouseDragged(MouseEvent me) {
    if (!isActive()) { return;
    }
    Point p = me.getPoint();
    // Normalised from anchor and pointer: anchor (50,40) and pointer (20,90) give x 20, y 40,
    // width 30, height 50.
    Rectangle rc = new Rectangle(Math.min(anchor.x, p.x), Math.min(anchor.y, p.y), Math.abs(anchor.x - p.x), Math.abs(anchor.y - p.y));
    
    if (autoscrollable) {
      ((Autoscroll)target).autoscroll(p);
      visibleRect = target.getVisibleRect();
    }
    
    notifySelection(rc);
    Rectangle rc1 = SwingUtilities.convertRectangle(target, rc, glassPane);
    setBounds(rc1.x, rc1.y, rc1.width, rc1.height);
    repaint();
  }
  
  public void mouseMoved(MouseEvent me) {}
  
  private Stroke stroke;
  private Point anchor;
  private boolean active;
  private boolean autoscrollable;
  private JComponent target;
  private Rectangle visibleRect;
  private Vector selectionListeners;
  private JComponent glassPane;
  private LayoutManager savedLayout;
  /**
   * One-pixel line with butt caps, miter joins and a one-on, one-off dash.
   */
  private static Stroke DEFAULT_STROKE = new BasicStroke(1.0F, 0, 0, 1.0F, new float[] { 1.0F, 1.0F }, 0.0F);
}
