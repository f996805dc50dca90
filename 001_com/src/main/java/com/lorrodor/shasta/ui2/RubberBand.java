/*
 * Rubber-band selection rectangle drawn over a target component. begin places this component on
 * the target's root-pane glass pane with a null layout, listens for drags on the target and fires
 * an empty selection at the origin. Each drag rebuilds the rectangle from the origin and the
 * pointer, autoscrolls the target if it implements Autoscroll, fires the rectangle and moves this
 * component over it. end fires the final rectangle and restores the glass pane's layout and
 * visibility. Listeners get rectangles in target coordinates, while this component's bounds are in
 * glass-pane coordinates.
 */
package com.lorrodor.shasta.ui2;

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

public final class RubberBand extends JComponent implements MouseMotionListener {
  private Stroke stroke;
  private Point origin;
  private boolean active;
  private boolean autoscroll;
  private JComponent target;
  private Rectangle visibleRect;
  private Vector<SelectionListener> listeners;
  private JComponent glassPane;
  private LayoutManager savedLayout;
  /**
   * Dashes one pixel long, separated by one-pixel gaps.
   */
  private static Stroke DASHED_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[] { 1.0f, 1.0f }, 0.0f);


  public RubberBand(JComponent target) {
    this(target, DASHED_STROKE);
  }

  public RubberBand(JComponent target, Stroke stroke) {
    this.target = target;
    this.stroke = stroke;
    active = false;
    // Whether the target autoscrolls is decided once here and not checked again.
    autoscroll = target instanceof Autoscroll;
  }


  public final boolean isActive() {
    return active;
  }

  public Stroke getStroke() {
    return stroke;
  }

  public void setStroke(Stroke stroke) {
    this.stroke = stroke;
  }


  public void addListener(SelectionListener listener) {
    // The list is created lazily. Until a listener is added, fireSelection returns null instead of
    // an event.
    if (listeners == null) {
      listeners = new Vector<SelectionListener>();
    }
    listeners.add(listener);
  }

  public void removeListener(SelectionListener listener) {
    if (listeners != null) {
      listeners.remove(listener);
    }
  }

  protected RubberBandEvent fireSelection(Rectangle rectangle) {
    boolean bail = DialogFactory.bailFlag;
    if (listeners == null) {
      return null;
    }
    RubberBandEvent event = new RubberBandEvent(this, rectangle);
    for (int i = 0; i < listeners.size(); i++) {
      listeners.elementAt(i).selectionChanged(event);
      if (bail) {
        break;
      }
    }
    return event;
  }


  public void begin(Point origin) {
    // Starting a new band while one is active ends the old one first, so its final selection fires
    // before the new origin.
    if (isActive()) {
      end();
    }
    JRootPane rootPane = SwingUtilities.getRootPane(target);
    // Without a root pane or a JComponent glass pane, begin returns with active still false, so
    // drags are ignored.
    if (rootPane == null) {
      return;
    }
    if (rootPane.getGlassPane() instanceof JComponent) {
      glassPane = (JComponent)rootPane.getGlassPane();
    }
    else {
      return;
    }
    savedLayout = glassPane.getLayout();
    // A null layout lets setLocation and setBounds place this component freely; the previous
    // layout is kept for end.
    glassPane.setLayout(null);
    glassPane.setVisible(true);
    glassPane.add(this);
    target.addMouseMotionListener(this);
    visibleRect = target.getVisibleRect();
    this.origin = origin;
    // origin stays in target coordinates for the drag arithmetic; only the on-screen location is
    // converted.
    setLocation(SwingUtilities.convertPoint(target, origin, glassPane));
    setSize(0, 0);
    active = true;
    fireSelection(new Rectangle(this.origin, getSize()));
  }

  public void end() {
    if (!isActive()) {
      return;
    }
    // Clearing active first makes mouseDragged ignore any further events while teardown runs.
    active = false;
    // The band's glass-pane location is converted back so listeners get the final rectangle in
    // target coordinates.
    Point point = SwingUtilities.convertPoint(glassPane, getLocation(), target);
    fireSelection(new Rectangle(point, getSize()));
    target.removeMouseMotionListener(this);
    glassPane.setLayout(savedLayout);
    glassPane.remove(this);
    glassPane.setVisible(false);
    origin = null;
    visibleRect = null;
    glassPane = null;
    savedLayout = null;
    target.repaint();
  }

  @Override
  public void paint(Graphics graphics) {
    Graphics2D g2 = (Graphics2D)graphics;
    g2.setColor(Color.BLACK);
    // XOR mode flips the pixels under the outline, which keeps it visible over both light and dark
    // content.
    g2.setXORMode(Color.WHITE);
    g2.setStroke(stroke);
    Dimension size = getSize();
    // The clip is the target's visible area converted into this component's space, so no outline
    // is drawn over parts scrolled out of view.
    g2.setClip(SwingUtilities.convertRectangle(target, visibleRect, this));
    // Subtracting one keeps the outline inside the bounds. For example, a 10x6 band draws from
    // (0,0) to (9,5).
    g2.drawRect(0, 0, size.width - 1, size.height - 1);
  }

  public void mouseDragged(MouseEvent event) {
    if (!isActive()) {
      return;
    }
    Point point = event.getPoint();
    // Example: origin (50,40) and pointer (20,70) give x 20, y 40, width 30 and height 30, so
    // dragging up or left still yields a positive size.
    Rectangle rectangle = new Rectangle(Math.min(origin.x, point.x), Math.min(origin.y, point.y),
      Math.abs(origin.x - point.x), Math.abs(origin.y - point.y));
    if (autoscroll) {
      ((Autoscroll)target).autoscroll(point);
      // The visible rectangle is refreshed after autoscrolling so the paint clip follows the
      // scrolled view.
      visibleRect = target.getVisibleRect();
    }
    fireSelection(rectangle);
    Rectangle converted = SwingUtilities.convertRectangle(target, rectangle, glassPane);
    setBounds(converted.x, converted.y, converted.width, converted.height);
    repaint();
  }

  public void mouseMoved(MouseEvent event) {}
}
