/*
 * Swing panel that paints the page owning the first value held by EventDispatcher, scaled by the
 * ZoomManager factor, and accepts dropped strings naming image or SWF files. The constructor
 * registers it with the document, dispatcher, action tracker and zoom singletons; their
 * notifications update the size and repaint. The panel's size is slideSize times the zoom factor.
 * The zoom is recomputed to fit slideSize into the scroll container when that container resizes or
 * a document brings a different page size. Fitting needs setScrollContainer to have been called;
 * until then updateZoom does nothing.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.editor.ZoomManager;
import com.lorrodor.shasta.editor.ZoomListener;
import com.lorrodor.shasta.editor.ZoomEvent;

import com.lorrodor.shasta.action7.ImportImageAction;
import com.lorrodor.shasta.action7.OpenImageAction;
import com.lorrodor.shasta.ui2.AutoScrollDropTarget;
import com.lorrodor.shasta.ui2.StringTransferable;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.app.StateListener;
import com.lorrodor.shasta.selectionpanel.ActionTracker;
import com.lorrodor.shasta.selectionpanel.CountEvent;
import com.lorrodor.shasta.selectionpanel.CountListener;
import com.lorrodor.shasta.selectionpanel.ItemChangeListener;
import com.lorrodor.shasta.selectionpanel.ItemEvent2;
import com.lorrodor.shasta.selectionpanel.TrackEvent;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.HintConstants;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.view.HintValues;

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

public class SlidePanel extends JPanel implements DocumentEventListener, StateListener, ItemChangeListener,
        CountListener, Autoscroll, DropTargetListener, ComponentListener, ZoomListener {

    /**
     * Page painted last. paintComponent calls deactivateTree on it when a different page replaces
     * it, and opening, creating or closing a document resets it to null.
     */
    private Page currentSlide = null;

    /**
     * A 40-pixel margin on every side, reported to the drag-and-drop autoscroll support.
     */
    private static final Insets AUTOSCROLL_INSETS = new Insets(40, 40, 40, 40);

    private DropTarget dropTarget;

    /**
     * Unscaled page size of the current document; while either side is zero, updateZoom skips
     * fitting.
     */
    private Dimension slideSize = new Dimension(0, 0);

    public SlidePanel() {
        DocumentManager.getInstance().addListener(this);
        EventDispatcher.getInstance().addListener(this);
        ActionTracker.getInstance().addModeListener(this);
        ActionTracker.getInstance().addPositionListener(this);
        ZoomManager.getInstance().addListener(this);
        // With no layout manager, children keep the bounds set on them, and the panel's own size
        // comes from updateSize.
        setLayout(null);
        addAncestorListener(new AncestorWatcher(this));
        this.dropTarget = new AutoScrollDropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    @Override
    public void onEvent(DocumentEvent2 event) {
        if (event.getAction() == EventType.OPENED || event.getAction() == EventType.CREATED || event.getAction() == EventType.UPDATED) {
            // Opening or creating forgets the previous page, but an update keeps it so
            // paintComponent can still compare against it.
            if (event.getAction() == EventType.OPENED || event.getAction() == EventType.CREATED) {
                currentSlide = null;
            }
            ItemGroup pageSetup = ((Document2) event.getDocument()).getItems3();

            // The fit zoom is recomputed only when the page size differs, so a plain update keeps
            // the current zoom; updateSize runs either way.
            if (!pageSetup.getSize().equals(slideSize)) {
                slideSize = pageSetup.getSize();
                updateZoom();
            }
            updateSize();
            invalidate();
            repaint();
        }
        else if (event.getAction() == EventType.CLOSED) {
            currentSlide = null;
        }
    }

    /**
     * Sets the minimum, preferred and actual size to slideSize scaled by the current zoom factor,
     * so an enclosing scroll pane sees the zoomed extent.
     */
    private void updateSize() {
        float zoom = ZoomManager.getInstance().getZoomFactor();
        Dimension size = GeometryUtils.scaleDimension(slideSize, zoom);
        setMinimumSize(size);
        setPreferredSize(size);
        setSize(size);
    }

    @Override
    public void onSelectionChanged(StateEvent event) {
        // Only events of type 0 repaint; other types are ignored.
        if (event.getType() == 0) {
            invalidate();
            repaint();
        }
    }

    @Override
    public void itemChanged(ItemEvent2 event) {
        invalidate();
        repaint();
    }

    @Override
    public void countChanged(CountEvent e) {
        invalidate();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Null when the dispatcher is empty or its first value is not a Node; nothing is painted
        // then.
        Page slide = getCurrentSlide();
        if (slide != null) {
            // When the shown slide changes, the previous one releases its cached images.
            if (slide != currentSlide) {
                if (currentSlide != null) {
                    currentSlide.deactivateTree();
                }
                currentSlide = slide;
            }
            // The tracker mode decides whether the whole page or only its time-visible content is
            // drawn.
            ActionTracker tracker = ActionTracker.getInstance();
            TrackEvent event = tracker.getMode();

            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2.setRenderingHint(HintConstants.DEFAULT_HINT, HintValues.VALUE_BACKGROUND_DRAW_SELECTED_FRAME);

            // The transform is saved before scaling and restored afterwards, so the zoom does not
            // carry into the border and child painting that follow on the same Graphics.
            AffineTransform originalTransform = g2.getTransform();

            float zoom = ZoomManager.getInstance().getZoomFactor();
            // Slide drawing then uses unscaled page coordinates; at zoom 2 a point at (10, 5)
            // lands at (20, 10) in the panel.
            g2.scale(zoom, zoom);

            // In any mode other than SLIDE_SELECT and TIME_SELECT the page is not drawn, though
            // the transform is still set and restored.
            if (event == TrackEvent.SLIDE_SELECT) {
                slide.paint(g);
            }
            else if (event == TrackEvent.TIME_SELECT) {
                // time relative to the slide's start within its document
                slide.paintIfVisible(g, tracker.getPosition() - slide.getParentDocument().offsetBefore(slide, true));
            }
            g2.setTransform(originalTransform);
        }
    }

    /**
     * The slide is the Page ancestor of the first dispatched value; anything that is not a
     * Node yields null and nothing is painted.
     */
    protected Page getCurrentSlide() {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        if (!dispatcher.isEmpty()) {
            Object lastObject = dispatcher.getValues().getFirst();
            if (lastObject != null && lastObject instanceof Node) {
                Node component = (Node) lastObject;
                return (Page) component.findAncestor(Page.class);
            }
        }
        return null;
    }

    /**
     * Container whose size the fit zoom is computed against; its resize events reach
     * componentResized.
     */
    private Container scrollContainer;

    /**
     * Moves the resize listener from any previous container to the new one. The argument must not
     * be null, since addComponentListener is called on it.
     */
    public void setScrollContainer(Container scrollContainer) {
        if (this.scrollContainer != null) {
            this.scrollContainer.removeComponentListener(this);
        }
        this.scrollContainer = scrollContainer;
        this.scrollContainer.addComponentListener(this);
    }

    @Override
    public void autoscroll(Point cursorLocn) {

    }

    @Override
    public Insets getAutoscrollInsets() {
        return AUTOSCROLL_INSETS;
    }

    /**
     * Drags offering no string flavour, or with neither a copy nor a move action, are rejected
     * here, in dragOver and in dropActionChanged alike.
     */
    @Override
    public void dragEnter(DropTargetDragEvent evt) {
        if (!canAcceptDrag(evt)) {
            evt.rejectDrag();
        }
    }

    @Override
    public void dragExit(DropTargetEvent evt) {
    }

    @Override
    public void dragOver(DropTargetDragEvent evt) {
        if (!canAcceptDrag(evt)) {
            evt.rejectDrag();
        }
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent evt) {
        if (!canAcceptDrag(evt)) {
            evt.rejectDrag();
        }
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        // Same flavour and action checks as during the drag.
        if (!canAcceptDrop(dtde)) {
            dtde.rejectDrop();
            return;
        }
        // Accepted as a copy even when the drop action was a move.
        dtde.acceptDrop(DnDConstants.ACTION_COPY);
        final Transferable transferable = dtde.getTransferable();
        try {
            // The transferred string is treated as a file path.
            DataFlavor flavor = StringTransferable.stringFlavor;
            if (transferable.isDataFlavorSupported(flavor)) {
                final String filePath = (String) transferable.getTransferData(flavor);
                if (!StringUtils2.isEmpty(filePath)) {
                    File file = new File(filePath);
                    // An empty string, a missing file, or a file that neither type accepts falls
                    // through to dropComplete(false).
                    if (file.exists()) {
                        // ResourceDocumentType is checked first, so a file both types accept is
                        // placed as an image, not imported.
                        if (ResourceDocumentType.INSTANCE.acceptsFile(file)) {
                            // The drop point is passed exactly as the event delivers it.
                            OpenImageAction.INSTANCE.placeImage(file, dtde.getLocation());
                            dtde.dropComplete(true);
                            return;
                        }
                        else if (SwfItem.isSupportedFile(file)) {
                            // The import's boolean result decides whether the drop counts as
                            // successful.
                            dtde.dropComplete(ImportImageAction.instance.importFile(file, dtde.getLocation()));
                            return;
                        }
                    }
                }
            }
            dtde.dropComplete(false);
        } catch (Exception e) {
            ExceptionReporter.getInstance().report(e);
            dtde.dropComplete(false);
        }
    }

    /**
     * True when the offered flavours include StringTransferable.stringFlavor and the drop action
     * has the copy or move bit; ACTION_LINK alone gives false.
     */
    public boolean canAcceptDrag(DropTargetDragEvent dtde) {
        DataFlavor[] flavors = dtde.getCurrentDataFlavors();
        if (!containsSupportedFlavor(flavors)) {
            return false;
        }
        int sourceActions = dtde.getDropAction();
        boolean copyOK = (sourceActions & DnDConstants.ACTION_COPY) != 0;
        boolean moveOK = (sourceActions & DnDConstants.ACTION_MOVE) != 0;
        return copyOK || moveOK;
    }

    /**
     * Same test as canAcceptDrag, applied to the final drop event.
     */
    public boolean canAcceptDrop(DropTargetDropEvent dtde) {
        DataFlavor[] flavors = dtde.getCurrentDataFlavors();
        if (!containsSupportedFlavor(flavors)) {
            return false;
        }
        int sourceActions = dtde.getDropAction();
        boolean copyOK = (sourceActions & DnDConstants.ACTION_COPY) != 0;
        boolean moveOK = (sourceActions & DnDConstants.ACTION_MOVE) != 0;
        return copyOK || moveOK;
    }

    /**
     * Linear search with DataFlavor.equals; an empty array gives false.
     */
    private boolean containsSupportedFlavor(DataFlavor[] flavors) {
        for (int i = 0; i < flavors.length; i++) {
            if (flavors[i].equals(StringTransferable.stringFlavor)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // Registered only on scrollContainer, so resizing that container refits the page.
        updateZoom();
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    /**
     * Fits slideSize into the container's size minus the parent's insets, with each side clamped
     * at zero. The parent must already exist, because its insets are read. When the container's
     * parent is a JScrollPane, the thickness of each visible scroll bar is added back, so the fit
     * is computed as if the bars were absent; a 600-pixel-high container with a 15-pixel
     * horizontal bar counts as 615.
     */
    private void updateZoom() {
        if (scrollContainer != null && slideSize.width != 0 && slideSize.height != 0) {
            Dimension size = scrollContainer.getSize();
            Insets insets = getParent().getInsets();
            int w = Math.max(0, size.width - (insets.left + insets.right));
            int h = Math.max(0, size.height - (insets.top + insets.bottom));

            if (scrollContainer.getParent() != null && scrollContainer.getParent() instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) scrollContainer.getParent();
                if (scrollPane.getHorizontalScrollBar().isVisible()) {
                    h += scrollPane.getHorizontalScrollBar().getHeight();
                }
                if (scrollPane.getVerticalScrollBar().isVisible()) {
                    w += scrollPane.getVerticalScrollBar().getWidth();
                }
            }

            float fitScale = GeometryUtils.fitScale(slideSize, new Dimension(w, h));
            // updateSize is not called here; the panel's size is refreshed in onZoomChanged.
            ZoomManager.getInstance().setSlideZoom(fitScale);
        }
    }

    @Override
    public void onZoomChanged(ZoomEvent event) {
        // Applies the new zoom factor to slideSize before repainting at the new scale.
        updateSize();
        invalidate();
        repaint();
    }
}
