package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.events.PointEvent;
import com.lorrodor.shasta.events.PointListener;
import com.lorrodor.shasta.overlay.EventPhase;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Tracks the mouse over the canvas and hands the next clicked point to a
 * one-shot point listener (the ToolManager's second tool; as the 002
 * events.PointerTool / 011 events.PointSource).
 */
public class MoveTool extends BaseTool implements MouseListener, MouseMotionListener {

	private JComponent canvas;
	private PointListener listener;

	public void setListener(PointListener listener) {
		this.listener = listener;
	}

	public void attach(JComponent c) {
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

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
		final Point point = e.getPoint();
		// the listener is told after the current event, once; tool listeners see the point first
		SwingUtilities.invokeLater(() -> {
			PointListener pending = listener;
			if (pending != null) {
				pending.pointChanged(new PointEvent(MoveTool.this, point));
				listener = null;
			}
		});
		ToolManager.getInstance().fireEvent(new ToolEvent(this, this, point));
	}

	public void mouseEntered(MouseEvent e) {
		ToolManager.getInstance().fireEvent(new ToolEvent(this, this, e.getPoint()));
	}

	public void mouseExited(MouseEvent e) {
		// leaving the canvas ends the tracking rather than giving a point
		ToolManager.getInstance().fireEvent(new ToolEvent(this, this, EventPhase.COMPLETE));
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
		ToolManager.getInstance().fireEvent(new ToolEvent(this, this, e.getPoint()));
	}
}
