/*
 * Shows the page that holds the first selected node, scaled by the current zoom, and accepts
 * dropped file paths as inserted images or SWF items. The constructor registers the panel with the
 * app, selection, timeline and zoom singletons, and most of their callbacks just invalidate and
 * repaint. Opening, creating or updating a document records the page size, and when that size
 * changes a fit-to-container zoom is pushed to the ZoomManager. Zoom changes resize the panel to
 * the scaled page. attachTo must be called before updateZoom can fit anything, because resizes of
 * that container drive the fit.
 */
package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.editor.ZoomEvent;
import com.lorrodor.shasta.editor.ZoomListener;
import com.lorrodor.shasta.editor.ZoomManager;

import com.lorrodor.shasta.action.insert.ValueSetG;
import com.lorrodor.shasta.action.insert.ValueSetK;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.archive2.SaveEvent;
import com.lorrodor.shasta.archive2.SaveEventListener;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.app.AppStateListener;
import com.lorrodor.shasta.selection.SelectionChangeEvent;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.timeline.ItemChangeEvent;
import com.lorrodor.shasta.timeline.NodeListener;
import com.lorrodor.shasta.timeline.PanelListener;
import com.lorrodor.shasta.timeline.RowIndexEvent;
import com.lorrodor.shasta.events.SelectionMode;
import com.lorrodor.shasta.timeline.Timeline;
import com.lorrodor.shasta.ui2.AutoScrollDropTarget;
import com.lorrodor.shasta.ui2.StringTransfer;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.BackgroundDrawValues;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.ItemDefaults;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.view.ViewNode;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.AffineTransform;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class DocumentPanel 
	extends JPanel 
	implements SaveEventListener, AppStateListener, PanelListener, NodeListener, Autoscroll, DropTargetListener, ComponentListener, ZoomListener
{

	// must be initialised before the encoded strings below are decoded
	private static char[] xorKey = { 'Z', 'P', 'E', 'W', ',' };

	private static final Logger logger = LoggerFactory.getLogger(decodeString(toXorChars(
			"")));
	
	/**
	 * Last page drawn by paintComponent. It is null after open, create or close, so the next paint
	 * adopts the selected page without closing anything.
	 */
	private PageView currentPage = null;
	/**
	 * Unscaled page size from the last document event. It stays zero until then, which makes
	 * updateZoom do nothing.
	 */
	private Dimension pageSize = new Dimension(0, 0);
	
	/**
	 * Component whose size bounds the fit zoom. It is set by attachTo and is null until then.
	 */
	private Container container;
	
	/**
	 * One shared instance reports a 40-pixel autoscroll margin on every edge.
	 */
	private static final Insets autoscrollInsets = new Insets(40, 40, 40, 40);
	private DropTarget dropTarget;

	private static final String errorText = decodeString(toXorChars(
			""));
	
	public DocumentPanel() {
		AppController.getInstance().addListener(this);
		SelectionManager.getInstance().addListener(this);
		Timeline.getInstance().addModeListener(this);
		Timeline.getInstance().addPositionListener(this);
		ZoomManager.getInstance().addListener(this);
		
		// With a null layout there is no layout manager, so the panel's own size comes from
		// updateSize.
		setLayout(null);
		
		addAncestorListener(new AncestorHandler(this));
		
		// The drop target is given this panel as its listener, so drag and drop events reach the
		// DropTargetListener methods below, with copy or move allowed.
		dropTarget = new AutoScrollDropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
	}

	public void onSave(SaveEvent e) {
		// Only open, create and update recompute sizing. Close just forgets the shown page, and
		// any other state is ignored.
		if (e.getState() == EventType.OPENED || e.getState() == EventType.CREATED || e.getState() == EventType.UPDATED) {
			// A new document drops the remembered page, so paintComponent will not close the new
			// document when it first adopts a page.
			if (e.getState() == EventType.OPENED || e.getState() == EventType.CREATED)
				currentPage = null;
			
			BasePage page = (BasePage)e.getDocument();
			GroupItem slide = page.getElements();
			// Zoom is refit only when the slide size differs, so updates that keep the size also
			// keep the current zoom.
			if (!slide.getSizeOnly().equals(pageSize)) {
				pageSize = slide.getSizeOnly();
				updateZoom();
			}
			// The panel is resized even when the page size is unchanged, so it always matches the
			// current zoom.
			updateSize();
			invalidate();
			repaint();
		} else if (e.getState() == EventType.CLOSED) {
			currentPage = null;
		}
	}
	
	private void updateSize() {
		float zoom = ZoomManager.getInstance().getZoomFactor();
		// For example, an 800x600 page at zoom 0.5 gives 400x300, which is set as the minimum,
		// preferred and actual size.
		Dimension scaledSize = GeometryUtils.scaleDimension(pageSize, zoom);
		
		setMinimumSize(scaledSize);
		setPreferredSize(scaledSize);
		setSize(scaledSize);
	}

	public void pageChanged(SelectionChangeEvent e) {
		// Only selection events of type 0 cause a repaint here.
		if (e.getType() == 0) {
			invalidate();
			repaint();
		}
	}

	public void onItemChanged(ItemChangeEvent e) {
		invalidate();
		repaint();
	}

	public void onRowIndexChanged(RowIndexEvent e) {
		invalidate();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		// This local shadows the field, and comparing the two below tells whether the selection
		// has moved to a different page.
		PageView currentPage = currentPageOrNull();
		
		if (currentPage != null) {
			if (currentPage != this.currentPage) {
				// When switching away from a page already shown, the app's current document is
				// closed and the old page's children are refreshed before the new page is adopted.
				if (this.currentPage != null) {
					AppController.getInstance().getDocument().close();
					this.currentPage.refreshChildren();
					System.gc();
				}
				this.currentPage = currentPage;
			}

			Timeline timeline = Timeline.getInstance();
			SelectionMode selMode = timeline.getSelectionMode();
			
			Graphics2D g2 = (Graphics2D)g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2.setRenderingHint(ItemDefaults.DEFAULT_FACTORY, BackgroundDrawValues.VALUE_BACKGROUND_DRAW_SELECTED_FRAME);
			
			// The transform is saved so the zoom scale applied below does not carry into later
			// painting on the same Graphics.
			AffineTransform savedTransform = g2.getTransform();
			
			float zoom = ZoomManager.getInstance().getZoomFactor();
			g2.scale(zoom, zoom);
			
			// Slide mode paints the whole page and time mode paints it up to the timeline
			// position. Any other mode paints only the background from super.
			if (selMode == SelectionMode.SLIDE_SELECT)
				currentPage.paint(g);
			else if (selMode == SelectionMode.TIME_SELECT)
			{
				// The global timeline position minus the value sizeBefore returns for this page
				// gives a page-local count. For example, position 12 with 9 before gives 3.
				int itemCount = timeline.getPosition() - currentPage.getPageList().sizeBefore(currentPage, true);
				currentPage.paintAt(g, itemCount);
			}

			g2.setTransform(savedTransform);
		}
	}
	
	/**
	 * Returns the PageView ancestor of the first selected item. It returns null when the selection
	 * is empty or its first item is null or not a ViewNode, and the cast findAncestor result may
	 * itself be null.
	 */
	protected PageView currentPageOrNull() {
		SelectionManager selection = SelectionManager.getInstance();
		
		if (!selection.isEmpty()) {
			Object selectedItem = selection.getSelectedList().getFirst();
			
			if (selectedItem != null && selectedItem instanceof ViewNode)
				return (PageView)((ViewNode)selectedItem).findAncestor(PageView.class);
		}
		
		return null;
	}

	/**
	 * Moves this component listener from any earlier container to the new one. The argument must
	 * be non-null.
	 */
	public void attachTo(Container container) {
		if (this.container != null)
			this.container.removeComponentListener(this);
		this.container = container;
		this.container.addComponentListener(this);
	}

	public void autoscroll(Point cursorLocn) {
		
	}

	public Insets getAutoscrollInsets() {
		return autoscrollInsets;
	}

	/**
	 * Rejects the drag unless a string flavor is offered and the action includes copy or move.
	 * Otherwise the default acceptance stands, and dragOver and dropActionChanged do the same.
	 */
	public void dragEnter(DropTargetDragEvent dtde) {
		if (!acceptsDrag(dtde))
			dtde.rejectDrag();
	}

	public void dragExit(DropTargetEvent dte) {
		
	}

	public void dragOver(DropTargetDragEvent dtde) {
		if (!acceptsDrag(dtde))
			dtde.rejectDrag();
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
		if (!acceptsDrag(dtde))
			dtde.rejectDrag();
	}

	/**
	 * Accepts only a string that names an existing file. Resource-type files go to the image
	 * inserter and supported SWF files go to the SWF inserter, both at the drop location.
	 * Everything else, including a string that could not be read and so is left null, ends in
	 * rejectDrop.
	 */
	public void drop(DropTargetDropEvent dtde) {
		if (!acceptsDrop(dtde)) {
			dtde.rejectDrop();
		} else {
			Transferable tr = dtde.getTransferable();
			
			try {
				if (tr.isDataFlavorSupported(StringTransfer.STRING_FLAVOR)) {
					
					String name = null;
					try {
						name = (String)tr.getTransferData(StringTransfer.STRING_FLAVOR);
					} catch (Throwable t) {
						logger.error(errorText, t);
					}
					
					if (!StringUtils2.isEmpty(name)) {
						File file = new File(name);
						if (file.exists()) {
							
							if (ResourceDocumentType.INSTANCE.acceptsFile(file)) {
								dtde.acceptDrop(DnDConstants.ACTION_COPY);
								ValueSetG.imageInserter.insertFile(file, dtde.getLocation());
								
								dtde.dropComplete(true);
								return;
								
							} else if (SwfItem.isSupportedFile(file)) {
								dtde.acceptDrop(DnDConstants.ACTION_COPY);
								boolean res = ValueSetK.swfInserter.insertFile(file, dtde.getLocation());
								// Completion reports the inserter's boolean, whereas the image
								// branch always reports true.
								dtde.dropComplete(res);
								
								return;
								
							}
							
						}
					}
					
				}
				
				dtde.rejectDrop();
				
			} catch (Exception e) {
				// Any exception raised by the checks or the inserters is passed to the
				// ExceptionReporter.
				ExceptionReporter.getInstance().report(e);
			}
		}
		
	}

	/**
	 * The test is a bit mask check, so an action such as ACTION_COPY_OR_MOVE passes. acceptsDrop
	 * applies the same test to drop events.
	 */
	public boolean acceptsDrag(DropTargetDragEvent dtde) {
		if (!supportsFlavor(dtde.getCurrentDataFlavors()))
			return false;
		
		int sa = dtde.getDropAction();
		
		if ((sa & DnDConstants.ACTION_COPY) != 0)
			return true;
		
		if ((sa & DnDConstants.ACTION_MOVE) != 0)
			return true;
		
		return false;
	}
	
	public boolean acceptsDrop(DropTargetDropEvent dtde) {
		if (!supportsFlavor(dtde.getCurrentDataFlavors()))
			return false;
		
		int sa = dtde.getDropAction();
		
		if ((sa & DnDConstants.ACTION_COPY) != 0)
			return true;
		
		if ((sa & DnDConstants.ACTION_MOVE) != 0)
			return true;
		
		return false;
	}
	
	/**
	 * Returns true when any offered flavor equals the string flavor. An empty array gives false.
	 */
	private boolean supportsFlavor(DataFlavor[] flavors) {
		for (int i = 0; i < flavors.length; i++) {
			boolean b = flavors[i].equals(StringTransfer.STRING_FLAVOR);
			if ((LoggerFactory.stopFlag != 0))
				return b;
			if (b)
				return true;
			if ((LoggerFactory.stopFlag != 0))
				break;
		}
		return false;
	}

	public void componentHidden(ComponentEvent e) {
	
	}

	public void componentMoved(ComponentEvent e) {

	}

	/**
	 * Only container resizes matter here, and each one refits the zoom.
	 */
	public void componentResized(ComponentEvent e) {
		updateZoom();
	}

	public void componentShown(ComponentEvent e) {

	}
	
	/**
	 * Fits the page into the container size minus this panel's parent's insets, with each side
	 * clamped at zero. Inside a JScrollPane, the sizes of any visible scroll bars are added back.
	 * For example, a 1000x700 container with 10-pixel insets and a visible 15-pixel vertical bar
	 * gives 995x680.
	 */
	private void updateZoom() {
		if (container != null && pageSize.width != 0 && pageSize.height != 0) {
			Dimension size = container.getSize();
			Insets insets = getParent().getInsets();

			int maxWidth = Math.max(0, size.width - (insets.left + insets.right));
			int maxHeight = Math.max(0, size.height - (insets.top + insets.bottom));

			
			// If we have a JScrollPane as an ancestor, then
			//      there is probably a vertical and/or a horizontal scroll bar.
			//      Let's try including them into the zoom calculation.
			if (container.getParent() != null && container.getParent() instanceof JScrollPane) {
				JScrollPane p = (JScrollPane)container.getParent();
				if (p.getHorizontalScrollBar().isVisible())
					maxHeight += p.getHorizontalScrollBar().getHeight();
				if (p.getVerticalScrollBar().isVisible())
					maxWidth += p.getVerticalScrollBar().getWidth();
			}
			
			float zoom = GeometryUtils.fitScale(pageSize, new Dimension(maxWidth, maxHeight));
			ZoomManager.getInstance().setSlideZoom(zoom);
		}
	}

	/**
	 * Every zoom change resizes the panel to the scaled page and repaints it.
	 */
	public void onZoomChanged(ZoomEvent event) {
		updateSize();
		invalidate();
		repaint();
	}

	/**
	 * Returns the string's chars, and a single-char array has that char XORed with 0x2c first.
	 */
	private static char[] toXorChars(String s) 
	{
		char[] result = s.toCharArray();
		if (result.length == 1)
			result[0] ^= 0x2c;
		return result;
	}
	
	/**
	 * XORs each char in place with the key, cycling through its five chars by index, and returns
	 * the interned result.
	 */
	private static String decodeString(char[] encoded)
	{
		for (int i = 0, n = encoded.length; i < n; ++i)
			encoded[i] ^= xorKey[i % xorKey.length];
		return new String(encoded).intern();
	}
	
}
