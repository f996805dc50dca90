package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.EventPhase;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.session.SelectionListener;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.session.ValueEvent;
import com.lorrodor.shasta.state.StateStore;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.view.Page;

/**
 * Displays a group of selection handles arrayed around the selection's bounds. 
 * 
 *
 */
public final class OverlayTool extends ViewTool implements
	SelectionListener, DocumentEventListener, Committable, ZoomListener {
	
	/**
	 * Size of the drawable handles arrayed around a selection's bounds. 
	 */
	public final static Dimension handleSize = new Dimension(10, 10);
	
	/**
	 * Upper limit for how far in from the edge of the page the
	 * selection margin is placed.
	 */
	private static final int edgeMargin = 40;
	
	/**
	 * The visual component within which the group of selection
	 * handles is to be placed.
	 */
	private JComponent host;
	
	/**
	 * Canvas placed over the current document's visual component
	 * that is used to display the selection handles and track
	 * the mouse cursor.
	 */
	private OverlayCanvas canvas;
	
	public OverlayTool() {
		this.canvas = new OverlayCanvas();
		this.canvas.setOwner(this);
		MouseTrackerAdapter tracker = new MouseTrackerAdapter(this);
		this.canvas.addMouseMotionListener(tracker);
		this.canvas.addMouseListener(tracker);
	}
	
	@Override
	protected JComponent getComponent() {
		
		return this.host;
	}
	
	@Override
	public void attach(JComponent component) {
		
		this.host = component;
		this.host.add(this.canvas);
		SelectionModel.getInstance().addListener(this);
		DocumentManager.getInstance().addListener(this);
		ZoomManager.getInstance().addListener(this);
		
		Page page = this.getSelectedShape();
		if (page != null) {
			
			//  Make the canvas cover the page bounds
			Rectangle rect = page.getBounds();
			this.canvas.setBounds(this.scaleRectangle(rect));
			
			//  Inset the rectangle so the handles fit inside the page
			rect.x = Math.min(OverlayTool.edgeMargin, (rect.width - OverlayTool.handleSize.width)/2);
			rect.y = Math.min(OverlayTool.edgeMargin, (rect.height - OverlayTool.handleSize.height)/2);
			rect.width -= 2 * rect.x;
			rect.height -= 2 * rect.y;
			this.canvas.setModelBounds(this.scaleToRectangle2D(rect));
			
			OverlayEvent event = new OverlayEvent(this, this, rect);
			ToolManager.getInstance().dispatchOverlayEvent(event);
		}
		this.host.revalidate();
		this.host.repaint();
	}
	
	@Override
	public void detach() {
		
		this.host.remove(this.canvas);
		this.host.invalidate();
		this.host.repaint();
		SelectionModel.getInstance().removeListener(this);
		ZoomManager.getInstance().removeListener(this);
		SelectionModel.getInstance().fireChange(this);
		SwingUtilities.invokeLater(new DeferredRunnable(this));
	}

	public void finishEditing() {
		OverlayEvent updateEvent = new OverlayEvent(this, this, EventPhase.COMPLETE);
		//  Converts model bounds to screen size
		updateEvent.setBounds(this.toScreenRectangle(this.canvas.getModelBounds()));
		ToolManager.getInstance().dispatchOverlayEvent(updateEvent);
	}

	public void commit() {
		
		ToolManager.getInstance().resetTool();
	}

	public void selectionChanged(ValueEvent selectionEvent) {
		if ((selectionEvent.getKind() == 0) &&
			(this.host != null) && (ToolManager.getInstance().getTool() == this)) {
			
			//  Re-apply the current state
			StateStore.getInstance().setState(StateStore.getInstance().getState());
		}
	}

	public void onEvent(DocumentEvent2 event) {
		if (event.getAction() == EventType.CLOSED) {
			if (ToolManager.getInstance().getTool() == this) {
				ToolManager.getInstance().resetTool();
			}
		}
	}

	public void onZoomChanged(ZoomEvent event) {
		if (ToolManager.getInstance().getTool() == this) {
			//  Set new preferred size and reposition the overlay canvas
			Page page = this.getSelectedShape();
			//  Grab the crop rectangle at the previous zoom
			Rectangle modelRect = GeometryUtils.toIntRectangle(this.canvas.getModelBounds(), event.getOldZoom());
			//  Set new bounds to scale the boundaries of the canvas to match
			//  the page with which it is associated
			this.canvas.setBounds(this.scaleRectangle(page.getBounds()));
			//  Use new bounds to establish scaled crop rectangle
			this.canvas.setModelBounds(this.scaleToRectangle2D(modelRect));
			this.host.revalidate();
			this.host.repaint();
		}
	}

	/**
	 * Handles a crop request.
	 * 
	 * @param selectionEvent Details about the selection or editing operation.
	 */
	public void onCropRequested(SelectionEvent selectionEvent) {

		if (selectionEvent.getMode() == EditMode.CROP) {
			OverlayEvent event = new OverlayEvent(this, this, this.toScreenRectangle(selectionEvent.getBounds()));
			ToolManager.getInstance().dispatchOverlayEvent(event);
			
			//   Update crop coordinates
			Point point = null;
			if (selectionEvent.getPoint() != null) {
				point = this.toModelPoint(selectionEvent.getPoint());
			}
			OverlayEvent cursorEvent = new OverlayEvent(this, this, point);
			ToolManager.getInstance().dispatchOverlayEvent(cursorEvent);
		}
	}
}
