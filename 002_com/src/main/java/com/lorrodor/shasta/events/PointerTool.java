/*
 * Turns mouse activity on one attached component into ToolManager events and shows a crosshair
 * cursor while attached. attach registers this tool as mouse and motion listener, and detach
 * removes both listeners and restores the default cursor. Clicks, entries and moves each fire a
 * ToolEvent carrying the point after unscale, and leaving the component fires a COMPLETE event
 * instead. A click also queues a PointEventTask on the Swing event thread. The static
 * accessHandler and assignHandler methods let package code read and replace a tool's handler.
 */
package com.lorrodor.shasta.events;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Tracks mouse positions over viewer
 */
public class PointerTool extends BaseTool implements MouseListener, MouseMotionListener {

    private PointListener handler;

    @Override
    public void attach(JComponent comp) {
        this.component = comp;
        component.addMouseListener(this);
        component.addMouseMotionListener(this);
        component.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }

    @Override
    public void detach() {
        if (component != null) {
            component.removeMouseListener(this);
            component.removeMouseMotionListener(this);
            component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // Clearing the field makes a repeated detach do nothing.
            component = null;
        }
    }

    private JComponent component;

    @Override
    protected JComponent getComponent() {
        return component;
    }

    public void setHandler(PointListener handler) {
        this.handler = handler;
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // invokeLater runs the task after this listener returns, so the ToolManager event on the
        // next line is fired first.
        SwingUtilities.invokeLater(new PointEventTask(this, unscale(e.getPoint())));
        ToolManager.getInstance().fireEvent(new ToolEvent(this, this, unscale(e.getPoint())));
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        ToolManager.getInstance().fireEvent(new ToolEvent(this, this, unscale(e.getPoint())));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        ToolManager.getInstance().fireEvent(new ToolEvent(this, this, ToolAction.COMPLETE));
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        ToolManager.getInstance().fireEvent(new ToolEvent(this, this, unscale(e.getPoint())));
    }

    static PointListener accessHandler(PointerTool tool) {
        return tool.handler;
    }

    static PointListener assignHandler(PointerTool tool, PointListener handler) {
        tool.handler = handler;
        return handler;
    }
}
