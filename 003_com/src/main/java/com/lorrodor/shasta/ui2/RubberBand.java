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

/**
 * A rubber band.
 * <P>
 * 
 */
public class RubberBand
    extends JComponent
    implements MouseMotionListener {

    private Stroke          stroke;
    private Point           anchor;
    private boolean         active;
    private boolean         autoscrollable;
    private JComponent      target;
    private Rectangle       visibleRect;
    private Vector          listeners;
    private JComponent      glassPane;
    private LayoutManager   savedLayout;
    private static Stroke   defaultStroke;

    static {
        defaultStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 1, 1 }, 0);
    }

    /**
     * Creates a new rubber band with a default stroke.
     * 
     * @param target target component.
     */
    public RubberBand(JComponent target) {
        this(target, defaultStroke);
    }

    /**
     * Creates a new rubber band.
     * 
     * @param target target component.
     * @param stroke stroke used to draw the rubber band.
     */
    public RubberBand(JComponent target, Stroke stroke) {
        this.target = target;
        this.stroke = stroke;
        active = false;
        autoscrollable = target instanceof Autoscroll;
    }

    /**
     * Returns true if the rubber band is active (ie. visible).
     */
    final public boolean isActive() {
        return active;
    }

    /**
     * Returns the rubber band stroke.
     */
    public Stroke getStroke() {
        return stroke;
    }

    /**
     * Sets the rubber band stroke.
     * 
     * @param stroke stroke used to draw the rubber band.
     */
    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    /**
     * Adds a rubber band listener to the listener vector.
     */
    public void addListener(RubberBandListener listener) {
        if (listeners == null)
            listeners = new Vector();
        listeners.add(listener);
    }

    /**
     * Removes a rubber band listener from the listener vector.
     */
    public void removeListener(RubberBandListener listener) {
        if (listeners != null)
            listeners.remove(listener);
    }

    /**
     * Notifies the rubber band listeners.
     * 
     * @param rect bounding rectangle.
     */
    protected RubberBandEvent notifyListeners(Rectangle rect) {
        boolean ComponentFactory_generic_false = ComponentFactory.abortFlag;

        if (listeners == null)
            return null;
        RubberBandEvent e = new RubberBandEvent(this, rect);
        for (int i = 0; i < listeners.size(); ++i) {
            ((RubberBandListener) listeners.elementAt(i)).rubberBandMoved(e);
            if (ComponentFactory_generic_false)
                break;
        }
        return e;
    }

    /**
     * Starts the rubber band.
     * 
     * @param anchor anchor point for the rubber band.
     */
    public void start(Point anchor) {

        // stop existing rubber band
        if (isActive())
            stop();

        // get root pane
        JRootPane root = SwingUtilities.getRootPane(target);
        if (root == null)
            return;

        // get glass pane
        if (!(root.getGlassPane() instanceof JComponent))
            return;
        glassPane = (JComponent) root.getGlassPane();
        savedLayout = glassPane.getLayout();
        glassPane.setLayout(null);
        glassPane.setVisible(true);
        glassPane.add(this);

        // register mouse motion listeners
        target.addMouseMotionListener(this);
        visibleRect = target.getVisibleRect();

        // set location and size
        this.anchor = anchor;
        setLocation(SwingUtilities.convertPoint(target, anchor, glassPane));
        setSize(0, 0);

        // set as active and notify listeners
        active = true;
        notifyListeners(new Rectangle(this.anchor, getSize()));
    }

    /**
     * Stops the rubber band.
     */
    public void stop() {

        // abort if not active
        if (!isActive())
            return;

        // deactivate and notify listeners
        active = false;
        Point loc = SwingUtilities.convertPoint(glassPane, getLocation(), target);
        notifyListeners(new Rectangle(loc, getSize()));

        // remove listeners
        target.removeMouseMotionListener(this);
        glassPane.setLayout(savedLayout);
        glassPane.remove(this);
        glassPane.setVisible(false);

        // reset member variables
        anchor = null;
        visibleRect = null;
        glassPane = null;
        savedLayout = null;

        // schedule a repaint
        target.repaint();
    }

    /**
     * Paints the rubber band.
     * 
     * @param g graphics context.
     */
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(Color.BLACK);
        g2.setXORMode(Color.WHITE);
        g2.setStroke(stroke);
        Dimension d = getSize();
        g2.setClip(SwingUtilities.convertRectangle(target, visibleRect, this));
        g2.drawRect(0, 0, d.width - 1, d.height - 1);
    }

    /**
     * Mouse dragged event handler.
     * 
     * @param event mouse event.
     */
    public void mouseDragged(MouseEvent event) {
        if (!isActive())
            return;

        Point where = event.getPoint();
        Rectangle rect = new Rectangle(
                Math.min(anchor.x, where.x),
                Math.min(anchor.y, where.y),
                Math.abs(anchor.x - where.x),
                Math.abs(anchor.y - where.y));

        if (autoscrollable) {
            ((Autoscroll) target).autoscroll(where);
            visibleRect = target.getVisibleRect();
        }

        notifyListeners(rect);
        rect = SwingUtilities.convertRectangle(target, rect, glassPane);
        setBounds(rect.x, rect.y, rect.width, rect.height);
        repaint();
    }

    /**
     * Mouse moved event handler.
     * 
     * @param event mouse event.
     */
    public void mouseMoved(MouseEvent event) {}

}
