/*
 * Draws a 16x16 dotted grip and lets the user resize a JFrame by dragging it. A press records how
 * far the pointer sits from the frame's bottom-right corner in screen coordinates. Each drag then
 * sizes the frame so that the corner keeps that same distance from the pointer, and a release
 * validates and repaints the frame. Painting and resizing are both skipped while the frame reports
 * any maximized bit, and the dragging flag keeps the resize cursor shown if the pointer leaves the
 * grip mid-drag.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public final class ResizeGrip extends Component
    implements MouseListener, MouseMotionListener
{
    private JFrame frame;
    private Dimension dragOffset;
    private boolean dragging;
    private static final Dimension GRIP_SIZE = new Dimension(16, 16);

    public ResizeGrip(JFrame frame)
    {
        this.frame = frame;
        dragging = false;
        dragOffset = new Dimension();
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public void paint(Graphics g)
    {
        Dimension csize = getSize();
        // MAXIMIZED_BOTH combines the horizontal and vertical bits, so a frame maximized in only
        // one direction also hides the grip.
        if ((frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == 0)
        {
            g.setColor(SystemColor.controlLtHighlight);
            // Six 2x2 light dots form a staircase anchored to the bottom-right corner, at offsets
            // 3, 7 and 11 from the edges.
            g.fillRect(csize.width-3, csize.height-11, 2, 2);
            g.fillRect(csize.width-3, csize.height-7, 2, 2);
            g.fillRect(csize.width-3, csize.height-3, 2, 2);
            g.fillRect(csize.width-7, csize.height-7, 2, 2);
            g.fillRect(csize.width-7, csize.height-3, 2, 2);
            g.fillRect(csize.width-11, csize.height-3, 2, 2);

            // The shadow dots repeat the pattern one pixel up and left, which gives each dot a
            // two-tone raised look.
            g.setColor(SystemColor.controlShadow);
            g.fillRect(csize.width-4, csize.height-12, 2, 2);
            g.fillRect(csize.width-4, csize.height-8, 2, 2);
            g.fillRect(csize.width-4, csize.height-4, 2, 2);
            g.fillRect(csize.width-8, csize.height-8, 2, 2);
            g.fillRect(csize.width-8, csize.height-4, 2, 2);
            g.fillRect(csize.width-12, csize.height-4, 2, 2);
        }
    }

    public Dimension getPreferredSize()
    {
        // The same static instance is returned by both size methods.
        return GRIP_SIZE;
    }

    public Dimension getMinimumSize()
    {
        return GRIP_SIZE;
    }

    /**
     * This does nothing; the frame is fixed at construction.
     */
    protected void attachFrame(Frame frame)
    {
        // nop
    }

    public void mouseClicked(MouseEvent e)
    {
        // nop
    }

    public void mouseEntered(MouseEvent e)
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
    }

    public void mouseExited(MouseEvent e)
    {
        // While a drag is in progress, the resize cursor stays even after the pointer leaves the
        // grip; mouseReleased restores the default cursor.
        if (!dragging) setCursor(Cursor.getDefaultCursor());
    }

    public void mousePressed(MouseEvent e)
    {
        Point point = e.getPoint();
        SwingUtilities.convertPointToScreen(point, this);
        Point location = frame.getLocation();
        Dimension size = frame.getSize();
        // For example, a frame at (100,100) sized 400x300 and pressed at screen point (495,395)
        // gives an offset of 5x5.
        dragOffset = new Dimension(location.x+size.width-point.x,
            location.y+size.height-point.y);
        dragging = true;
    }

    public void mouseReleased(MouseEvent e)
    {
        // The frame is validated and repainted on release, so its final size is laid out even if
        // the last drag event was skipped.
        frame.validate();
        frame.repaint();
        dragging = false;
        setCursor(Cursor.getDefaultCursor());
    }

    public void mouseDragged(MouseEvent e)
    {
        if ((frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == 0)
        {
            Point point = e.getPoint();
            SwingUtilities.convertPointToScreen(point, this);
            Point location = frame.getLocation();
            // With that 5x5 offset, dragging to screen point (595,445) gives a width of 595-100+5
            // = 500 and a height of 445-100+5 = 350.
            int x = point.x-location.x+dragOffset.width;
            // The size is clamped at zero so that dragging above or left of the frame's origin
            // cannot produce a negative size.
            if (x < 0) x = 0;
            int y = point.y-location.y+dragOffset.height;
            if (y < 0) y = 0;
            frame.setSize(x, y);
            frame.validate();
            frame.repaint();
        }
    }

    public void mouseMoved(MouseEvent e)
    {
        // nop
    }
}
