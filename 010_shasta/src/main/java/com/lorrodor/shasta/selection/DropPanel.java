/*
 * Shows the page that holds the first selected node and accepts drops of file paths as images or
 * movies. The constructor registers the panel with the document controller, the selection manager
 * and the zoom manager's mode and zoom listeners. Document events size the panel to the document's
 * page container, and selection, mode and row changes only trigger a repaint. paintComponent finds
 * the current page from the selection, deactivates the previously painted page when it changes,
 * and draws it either as a slide or at a time position depending on the view mode. Drag events are
 * filtered by canAccept, and drop turns the dragged string into a File and hands it to image
 * insertion or movie import.
 */
package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.actions.ImportImageAction;
import com.lorrodor.shasta.action3.ImportAction;
import com.lorrodor.shasta.app.SelectionEvent;
import com.lorrodor.shasta.app.SelectionListener;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.timeline.RowEvent;
import com.lorrodor.shasta.timeline.RowListener;
import com.lorrodor.shasta.selectionpanel.TrackEvent;
import com.lorrodor.shasta.timeline.ZoomManager;
import com.lorrodor.shasta.ui2.AutoScrollDropTarget;
import com.lorrodor.shasta.ui.StringTransferable;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;

import javax.swing.JPanel;

public class DropPanel
        extends JPanel
        implements DocumentEventListener, SelectionListener,
        com.lorrodor.shasta.timeline.SelectionListener, RowListener, Autoscroll, DropTargetListener {

    /**
     * Returned by getAutoscrollInsets as a 40-pixel band on each edge in which a drag counts as
     * near the border.
     */
    private static final Insets AUTOSCROLL_INSETS = new Insets(40, 40, 40, 40);

    /**
     * Holds the drop target made in the constructor, with this panel as both its component and its
     * listener.
     */
    private DropTarget dropTarget;

    public DropPanel() {

        DocumentController.getInstance().addListener(this);
        SelectionManager.getInstance().addListener(this);
        ZoomManager.getInstance().addModeListener(this);
        ZoomManager.getInstance().addZoomListener(this);

        // With no layout manager, the panel's size comes only from the explicit size calls in
        // onEvent.
        setLayout(null);

        addAncestorListener(new DropPanelAncestorListener(this));

        // COPY_OR_MOVE matches the bits that canAccept tests, so a drag offering either action can
        // reach drop.
        dropTarget = new AutoScrollDropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    public void onEvent(DocumentEvent2 event) {

        if ((event.getAction() == EventType.OPENED) || (event.getAction() == EventType.CREATED)
                || (event.getAction() == EventType.UPDATED)) {

            // A newly opened or created document clears lastDocument, so the next paint adopts its
            // page without deactivating a page from the previous document; UPDATED keeps the
            // current page.
            switch (event.getAction()) {
                case OPENED:
                case CREATED:
                    lastDocument = null;
                    break;
            }

            // specify the appropriate size to show the root document
            PageDocument document = (PageDocument) event.getDocument();
            ItemContainer layer = document.getPages();

            // The sizes are set only when they differ, so an update whose pages are 800x600 on an
            // 800x600 panel changes nothing.
            if (!layer.getSize().equals(getSize())) {
                setMinimumSize(layer.getSize());
                setPreferredSize(layer.getSize());
                setSize(layer.getSize());
            }

            // update the current slide
            invalidate();
            repaint();
            return;
        }

        // After a close, lastDocument is dropped so paintComponent never calls deactivate on a
        // page of the closed document.
        if (event.getAction() == EventType.CLOSED) {
            lastDocument = null;
        }
    }


    /**
     * The page painted last, compared by identity in paintComponent so deactivate runs once for
     * each switch of page.
     */
    private Page lastDocument = null;

    protected void paintComponent(Graphics g) {


        super.paintComponent(g);

        Page document = getCurrentDocument();
        if (document == null) return;

        if (document != lastDocument) {

            if (lastDocument != null) {
                lastDocument.deactivate();
            }

            lastDocument = document;
        }

        ZoomManager helper = ZoomManager.getInstance();

        TrackEvent mode = helper.getViewMode();

        // Only SLIDE_SELECT and TIME_SELECT draw the page; any other mode leaves just the
        // background painted by super.paintComponent.
        if (mode == TrackEvent.SLIDE_SELECT) {
            document.paint(g);
        }

        if (mode == TrackEvent.TIME_SELECT) {
            // The position passed is the zoom value minus the page's frame offset in its owner
            // group, so a zoom of 120 with an offset of 100 paints the page at 20.
            document.paint(g, helper.getZoom() - document.getOwnerGroup().getFrameOffset(document, true));
        }
    }


    /**
     * Only the first selected item counts: an empty selection or a first item that is not a Node
     * yields null, otherwise the nearest Page ancestor found by findAncestor.
     */
    protected Page getCurrentDocument() {

        SelectionManager manager = SelectionManager.getInstance();

        if (!manager.isEmpty()) {

            Object selected = manager.getItems().getFirst();
            if ((selected != null) && (selected instanceof Node)) {

                return (Page) ((Node) selected).findAncestor(Page.class);
            }
        }

        return null;
    }

    private void reset() {

    }

    public void selectionChanged(SelectionEvent event) {

        // Only selection events of type 0 repaint; every other type is ignored.
        if (event.getType() == 0) {
            invalidate();
            repaint();
        }
    }

    /**
     * @see com.lorrodor.shasta.timeline.ModeListener
     */
    public void selectionChanged(com.lorrodor.shasta.timeline.SelectionEvent event) {
        invalidate();
        repaint();
    }

    /**
     * @see com.lorrodor.shasta.timeline.PositionListener
     */
    public void rowChanged(RowEvent event) {
        invalidate();
        repaint();
    }

    /**
     * Used for auto scrolling
     */
    public Insets getAutoscrollInsets() {
        return AUTOSCROLL_INSETS;
    }

    /**
     * Ignores autoscroll requests.
     *
     * @param cursorLocn the current location of the cursor
     */
    public void autoscroll(Point cursorLocn) {
    }


    /**
     * dragEnter, dragOver and dropActionChanged run the same check because the chosen action can
     * change during a drag; an accepted drag is left as it is.
     */
    public void dragEnter(DropTargetDragEvent event) {

        if (!canAccept(event)) {
            event.rejectDrag();
            return;
        }
    }

    public void dragExit(DropTargetEvent event) {
    }

    public void dragOver(DropTargetDragEvent event) {

        if (!canAccept(event)) {
            event.rejectDrag();
            return;
        }
    }

    public void dropActionChanged(DropTargetDragEvent event) {

        if (!canAccept(event)) {
            event.rejectDrag();
            return;
        }
    }

    public void drop(DropTargetDropEvent event) {

        if (!canAccept(event)) {
            event.rejectDrop();
            return;
        }

        // The drop is accepted as a copy even when a move was requested, since the action only
        // serves as a permission test in canAccept.
        event.acceptDrop(DnDConstants.ACTION_COPY);
        Transferable transferable = event.getTransferable();

        try {

            if (transferable.isDataFlavorSupported(StringTransferable.STRING_FLAVOR)) {

                String text = (String) transferable.getTransferData(StringTransferable.STRING_FLAVOR);
                if (!StringUtils2.isEmpty(text)) {

                    // The string is treated as a file path; a path that does not exist falls
                    // through to a failed drop.
                    File file = new File(text);
                    if (file.exists()) {

                        // check if we have an image
                        if (ResourceDocumentType.INSTANCE.acceptsFile(file)) {

                            ImportImageAction.instance
                                    .insertImage(file, event.getLocation());
                            event.dropComplete(true);
                            return;
                        }

                        if (MovieItem.isMovieFile(file)) {

                            event.dropComplete(ImportAction.instance
                                    .importFile(file, event.getLocation()));
                            return;
                        }
                    }
                }
            }

            // Reached when the string flavor is missing, the text is empty, the file is absent or
            // it is neither an image nor a movie.
            event.dropComplete(false);
        } catch (Exception e) {

            // Any exception from reading the data or importing is reported and the drop is marked
            // failed, so the drag source always receives dropComplete.
            ExceptionReporter.getInstance()
                    .report(e);
            event.dropComplete(false);
        }
    }

    /**
     * Requires the string flavor and a MOVE or COPY bit, so an action of ACTION_LINK alone is
     * refused; the drop overload repeats this because the two event classes share no type that
     * offers these methods.
     */
    public boolean canAccept(DropTargetDragEvent event) {

        if (!supportsFlavor(event.getCurrentDataFlavors())) return false;

        int drop = event.getDropAction();
        return ((drop & DnDConstants.ACTION_MOVE) != 0) ||
                ((drop & DnDConstants.ACTION_COPY) != 0);
    }


    public boolean canAccept(DropTargetDropEvent event) {

        if (!supportsFlavor(event.getCurrentDataFlavors())) return false;

        int drop = event.getDropAction();
        return ((drop & DnDConstants.ACTION_MOVE) != 0) ||
                ((drop & DnDConstants.ACTION_COPY) != 0);
    }


    /**
     * Scans the offered flavors with equals and succeeds on the first that matches the string
     * flavor.
     */
    private boolean supportsFlavor(DataFlavor[] flavors) {

        for (int i = 0; i < flavors.length; i++) {
            if (flavors[i].equals(StringTransferable.STRING_FLAVOR)) return true;
        }

        return false;
    }
}
