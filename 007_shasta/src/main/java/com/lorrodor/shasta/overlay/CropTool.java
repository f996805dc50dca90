/*
 * Crop tool. attach adds a CropOverlay over the selected Page, insets a starting crop rectangle
 * from the page edges and reports it. The tool then follows selection, document, zoom and overlay
 * events. The overlay holds zoomed coordinates, while each UpdateEvent this tool sends through
 * ToolManager carries unscaled ones, so each path converts with the AbstractTool helpers. complete
 * sends the final rectangle; cancel and a closed document call ToolManager.resetTool, and detach
 * unhooks listeners and schedules a ToolRemovalTask.
 */
package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.editor.ZoomEvent;
import com.lorrodor.shasta.editor.ZoomListener;
import com.lorrodor.shasta.editor.ZoomManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import com.lorrodor.shasta.app.SelectionListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.view.Page;

/**
 * @see <code>ToolManager</code>, <code>SelectionManager</code>, <code>DocumentManager</code>, <code>ZoomManager</code>
 * @see <code>CropOverlay</code> 
 */
public class CropTool extends AbstractTool implements SelectionListener, DocumentEventListener,
	SelectionListener2, ZoomListener {

	/**
	 * Smallest crop size. attach shrinks its margin so the starting rectangle keeps at least this
	 * size.
	 */
	public static final Dimension MIN_SIZE = new Dimension(10, 10);
	/**
	 * Preferred inset of the starting crop rectangle from each page edge, in unscaled units.
	 */
	private static final int DEFAULT_MARGIN = 40;

	private JComponent component;
	private CropOverlay overlay = new CropOverlay();

	/**
	 * The overlay gets this tool as a listener, and a single PointerListener receives both its
	 * mouse and mouse-motion events.
	 */
	public CropTool() {
		overlay.addListener(this);

		PointerListener pointerListener = new PointerListener(this);
		overlay.addMouseMotionListener(pointerListener);
		overlay.addMouseListener(pointerListener);
	}

	/**
	 * Listeners are registered before the bounds are set up. With no selected Page, the overlay is
	 * added with its default bounds and no event is sent.
	 */
	public void attach(JComponent component) {
		this.component = component;
		this.component.add(overlay);
		com.lorrodor.shasta.app.SelectionManager.getInstance().addListener(this);
		DocumentManager.getInstance().addListener(this);
		ZoomManager.getInstance().addListener(this);

		// set up initial bounds
		Page pageView = getCurrentRoot();
		if (pageView != null) {
			// The overlay is sized to the full scaled page first; the same Rectangle is then
			// changed into the inset crop rectangle.
			Rectangle bounds = pageView.getBounds();
			overlay.setBounds(scaleRectangle(bounds));

			// The margin per side is DEFAULT_MARGIN or half the slack over MIN_SIZE, whichever is
			// smaller. A 600x800 page gives 40 on each side and a 520x720 crop; a 50x30 page gives
			// x 20, y 10 and a 10x10 crop.
			bounds.x = Math.min(DEFAULT_MARGIN, (bounds.width - MIN_SIZE.width) / 2);
			bounds.y = Math.min(DEFAULT_MARGIN, (bounds.height - MIN_SIZE.height) / 2);
			bounds.width -= 2 * bounds.x;
			bounds.height -= 2 * bounds.y;

			overlay.setCropRect(scaleRectangleToFloat(bounds));

			// Announces the starting rectangle in unscaled page coordinates.
			UpdateEvent event2 = new UpdateEvent(this, this, bounds);
			ToolManager.getInstance().dispatch(event2);
		}

		this.component.revalidate();
		this.component.repaint();
	}

	/**
	 * Unhooks from selection and zoom, notifies SelectionManager with this tool as the source, and
	 * leaves final removal to a ToolRemovalTask run later on the event thread.
	 */
	public void detach() {
		component.remove(overlay);
		component.invalidate();
		component.repaint();

		com.lorrodor.shasta.app.SelectionManager.getInstance().removeListener(this);
		ZoomManager.getInstance().removeListener(this);

		com.lorrodor.shasta.app.SelectionManager.getInstance().notifyChange(this);

		SwingUtilities.invokeLater(new ToolRemovalTask(this));
	}

	@Override
	protected JComponent getComponent() {
		return component;
	}

	/**
	 * Sends the overlay's crop rectangle, converted back to unscaled coordinates, as an
	 * UpdateEvent with phase COMPLETE.
	 */
	public void complete() {
		UpdateEvent event = new UpdateEvent(this, this, EventPhase.COMPLETE);
		event.setBounds(scaleRectangle2D(overlay.getCropRect()));
		ToolManager.getInstance().dispatch(event);
	}

	public void cancel() {
		ToolManager.getInstance().resetTool();
	}

	/**
	 * A selection event of type 0 switches the main card panel to its debug panel, but only while
	 * this tool is attached and is ToolManager's current tool.
	 */
	public void selectionChanged(com.lorrodor.shasta.app.SelectionEvent event) {
		if (event.getType() == 0) {
			if (component != null && ToolManager.getInstance().getTool() == this) {
				MainCardPanel.getInstance().showPanel(
						MainCardPanel.getInstance().getDebugPanel());
			}
		}
	}

	public void onEvent(DocumentEvent2 event) {
		if (event.getAction() == EventType.CLOSED) {
			if (ToolManager.getInstance().getTool() == this) {
				ToolManager.getInstance().resetTool();
			}
		}
	}

	/**
	 * Converts the crop rectangle to unscaled units using the old zoom from the event. It then
	 * resizes the overlay to the page and reapplies the rectangle at the zoom getZoom now returns,
	 * so the crop keeps its place on the page.
	 */
	public void onZoomChanged(ZoomEvent event) {
		if (ToolManager.getInstance().getTool() == this) {
			Page pageView = getCurrentRoot();
			Rectangle bounds = GeometryUtils.unscaleToRectangle(overlay.getCropRect(), event.getOldZoom());
			overlay.setBounds(scaleRectangle(pageView.getBounds()));
			overlay.setCropRect(scaleRectangleToFloat(bounds));
			component.revalidate();
			component.repaint();
		}
	}

	/**
	 * Only CROP requests are handled. A bounds update with the unscaled source bounds goes out
	 * first, then a point update with the unscaled point, or with null when the event has no
	 * point.
	 */
	public void onCropRequested(ToolEvent event) {
		if (event.getTool() == CropAction.CROP) {
			UpdateEvent event2 = new UpdateEvent(this, this, scaleRectangle2D(event.getSourceBounds()));
			ToolManager.getInstance().dispatch(event2);
			
			Point point = null;
			if (event.getPoint() != null) {
				point = unscalePoint(event.getPoint());
			}
			UpdateEvent event3 = new UpdateEvent(this, this, point);
			ToolManager.getInstance().dispatch(event3);
		}
	}

}
