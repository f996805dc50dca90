package com.lorrodor.shasta.events;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Tracks the mouse over the canvas and hands the next clicked point to a
 * one-shot point listener (as the 002 events.PointerTool).
 */
public class PointSource extends ToolBase implements MouseListener, MouseMotionListener {

    private JComponent canvas;
    private PointListener listener;

    /**
     * While attached, the tool listens for clicks, entry, exit and movement on
     * the canvas and shows a crosshair cursor.
     */
    public void attachTo(JComponent c) {
        canvas = c;
        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }

    public void detach() {
        if (canvas != null) {
            canvas.removeMouseListener(this);
            canvas.removeMouseMotionListener(this);
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            canvas = null;
        }
    }

    /** Drops the listener waiting for a point. */
    public void reset() {
        listener = null;
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
        // the listener is told after the current event; tool listeners see the point first
        SwingUtilities.invokeLater(new PointTask(this, e.getPoint()));
        ToolManager.getInstance().fireEvent(new ToolEvent(this, this, e.getPoint()));
    }

    public void mouseEntered(MouseEvent e) {
        ToolManager.getInstance().fireEvent(new ToolEvent(this, this, e.getPoint()));
    }

    public void mouseExited(MouseEvent e) {
        // leaving the canvas ends the tracking rather than giving a point
        ToolManager.getInstance().fireEvent(new ToolEvent(this, this, ToolEvent.KIND_OTHER));
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        ToolManager.getInstance().fireEvent(new ToolEvent(this, this, e.getPoint()));
    }

    static PointListener getListener(PointSource tool) {
        return tool.listener;
    }

    public static void setListener(PointSource tool, PointListener listener) {
        tool.listener = listener;
    }
}
