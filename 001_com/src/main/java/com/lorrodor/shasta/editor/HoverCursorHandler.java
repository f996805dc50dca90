/*
 * Tool that follows the pointer over a host component and reports each position after passing it
 * through unscalePoint. attach adds this object as mouse and motion listener and sets a crosshair
 * cursor; detach undoes both and restores the default cursor. Moves, enters and clicks dispatch an
 * UpdateEvent carrying the point through the ToolManager, and an exit dispatches one with
 * EventPhase.COMPLETE instead. A click also queues a PointNotifier on the event thread.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.overlay.EventPhase;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.UpdateEvent;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public final class HoverCursorHandler extends com.lorrodor.shasta.overlay.AbstractTool 

	implements MouseListener, MouseMotionListener {
	
	/**
	 * Null until attach and again after detach; detach checks it first, so a repeated detach is
	 * harmless.
	 */
	private JComponent component;
	private PointListener listener;

	/**
	 * Unlike detach, this method does not check for a component that is already attached.
	 */
	public void attach(JComponent component) {
		this.component = component;
		this.component.addMouseListener(this);
		this.component.addMouseMotionListener(this);
		
		this.component.setCursor(Cursor.getPredefinedCursor(
				Cursor.CROSSHAIR_CURSOR));
	}
	
	public void detach() {
		if (component == null) return;
		
		component.removeMouseListener(this);
		component.removeMouseMotionListener(this);
		component.setCursor(Cursor.getPredefinedCursor(
				Cursor.DEFAULT_CURSOR));
		component = null;
	}
	
	
	protected JComponent getComponent() {
		return component;
	}
	
	public PointListener getListener() {
		return listener;
	}

	public void setListener(PointListener listener) {
		this.listener = listener;
	}


	/* MouseListener */
	
	public void mouseClicked(MouseEvent event) {
		// The notifier is queued for a later turn of the event thread, while the UpdateEvent is
		// dispatched during this call.
		SwingUtilities.invokeLater(new PointNotifier(this, unscalePoint(event.getPoint())));
		ToolManager.getInstance().dispatch(new UpdateEvent(this, this, unscalePoint(event.getPoint())));
	}
	
	public void mouseEntered(MouseEvent event) {
		ToolManager.getInstance().dispatch(new UpdateEvent(this, this, unscalePoint(event.getPoint())));
	}
	
	public void mouseExited(MouseEvent event) {
		// An exit carries the COMPLETE phase rather than a point, since the pointer is no longer
		// over the component.
		ToolManager.getInstance().dispatch(new UpdateEvent(this, this, EventPhase.COMPLETE));
	}
	
	public void mousePressed(MouseEvent event) {}
	public void mouseReleased(MouseEvent event) {}

	
	/* MouseMotionListener */

	public void mouseDragged(MouseEvent event) {}
	
	public void mouseMoved(MouseEvent event) {
		ToolManager.getInstance().dispatch(new UpdateEvent(this, this, unscalePoint(event.getPoint())));
	}
}
