package com.lorrodor.shasta.overlay;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Tracks the mouse over the canvas with a crosshair and reports the point of
 * the next click to its listener.
 */
public class CursorTrackOverlay extends AbstractTool implements MouseListener, MouseMotionListener {

	private JComponent component;
	private PointListener listener;

	@Override
	public void attach(JComponent component) {
		this.component = component;
		this.component.addMouseListener(this);
		this.component.addMouseMotionListener(this);
		this.component.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	@Override
	public void detach() {
		if (component == null) return;

		component.removeMouseListener(this);
		component.removeMouseMotionListener(this);
		component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		component = null;
	}

	@Override
	protected JComponent getComponent() {
		return component;
	}

	public PointListener getListener() {
		return listener;
	}

	public void setListener(PointListener listener) {
		this.listener = listener;
	}

	public void mouseClicked(MouseEvent event) {
		SwingUtilities.invokeLater(new PointNotifier(this, unscalePoint(event.getPoint())));
		ToolManager.getInstance().dispatch(new UpdateEvent(this, this, unscalePoint(event.getPoint())));
	}

	public void mouseEntered(MouseEvent event) {
		ToolManager.getInstance().dispatch(new UpdateEvent(this, this, unscalePoint(event.getPoint())));
	}

	public void mouseExited(MouseEvent event) {
		ToolManager.getInstance().dispatch(new UpdateEvent(this, this, EventPhase.COMPLETE));
	}

	public void mousePressed(MouseEvent event) {}
	public void mouseReleased(MouseEvent event) {}

	public void mouseDragged(MouseEvent event) {}

	public void mouseMoved(MouseEvent event) {
		ToolManager.getInstance().dispatch(new UpdateEvent(this, this, unscalePoint(event.getPoint())));
	}
}
