/*
 * Shows the pages of the open document as a scrollable grid of thumbnails and keeps that grid, the
 * shared value list and the document in step. Document events replace or clear the shown pages, or
 * drop a changed page's snapshot and queue its thumbnail for redrawing. Changes to the value list
 * from other sources select and reveal the matching page. Grid selection events go the other way:
 * they publish the selected pages, open the DragController menu, or report a page as updated.
 * Dropping dragged grid indices with a move action reorders the children of the current sheet and
 * then fires an update for it.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.app.ModelListener;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.widgets.AutoScrollDropTarget;
import com.lorrodor.shasta.widgets.IntArrayTransferable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class PageBrowser extends JPanel implements SelectionListener,
        ModelListener, DocumentEventListener, DropTargetListener
{

    /**
     * Row and column arguments for the PageListPanel created in the constructor.
     */
    private static final int GRID_ROWS = 10;

    private static final int GRID_COLUMNS = 10;

    /**
     * Page container of the open document. It is set on OPENED or CREATED and reset to null on
     * CLOSED; UPDATED handling and drop dereference it directly, so both expect a document to be
     * open.
     */
    private ItemContainer sheet;

    /**
     * Thumbnail grid. This panel listens to its selection events and is the drop target listener
     * installed on it.
     */
    private PageListPanel grid;


    /**
     * The grid is built before the panel registers with ChangeNotifier and DocumentManager, so
     * every handler can rely on grid being non-null.
     */
    public PageBrowser()
    {

        super();

        int state = LoggerFactory.stopFlag;

        setLayout(new GridBagLayout());

        // create the grid of page thumbnails
        grid = new PageListPanel(GRID_ROWS, GRID_COLUMNS);
        grid.addSelectionListener(this);

        // apply auto-scrolling drag and dropping behavior
        new AutoScrollDropTarget(grid, DnDConstants.ACTION_COPY_OR_MOVE, this);

        // scroll pane for the page grid
        JScrollPane scrollPane = new JScrollPane(grid);

        // make it autoscroll while dragging
        scrollPane.setAutoscrolls(true);

        // scroll by a quarter of a thumbnail
        scrollPane.getVerticalScrollBar().setUnitIncrement(
                PageThumbnail.getThumbnailSize().height / 4);
        // Integer division, so a thumbnail 150 pixels high gives a vertical step of 37 pixels per
        // scroll unit.
        scrollPane.getHorizontalScrollBar().setUnitIncrement(
                PageThumbnail.getThumbnailSize().width / 4);
        // use no border around the scroll pane
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // A single cell at 0,0 with weight 1 in both directions and fill BOTH makes the scroll
        // pane take all of this panel's space as it is resized.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(scrollPane, constraints);

        // listen for model and document changes
        ChangeNotifier.getInstance().addListener(this);
        DocumentManager.getInstance().addListener(this);
        if (state != 0)
        {
            LoggerFactory.stopFlag++;
        }
    }


    /**
     * Dispatches on the event action. OPENED and CREATED show the document's pages, and CLOSED
     * clears them. For UPDATED, a container value reloads every page, while any other node clears
     * its page snapshot and queues that page's thumbnail. When the flag read at entry is zero,
     * each handled case returns instead of testing the later actions.
     */
    public void onEvent(DocumentEvent2 event)
    {

        int state = LoggerFactory.stopFlag;
        if (event.getAction() == EventType.OPENED || event.getAction() == EventType.CREATED)
        {
            // The cast expects every opened or created document to be a PageDocument; any other
            // type fails here with a ClassCastException.
            sheet = ((PageDocument) event.getDocument()).getPages();

            // show the pages of the document
            grid.setPages(sheet.getChildren());
            // validate lays the grid out at once, because the number of thumbnails may have
            // changed.
            validate();
            if (state == 0)
                return;
        }
        if (event.getAction() == EventType.CLOSED)
        {
            sheet = null;
            // clear the pages
            grid.setPages((List) null);
            validate();
            if (state == 0)
                return;
        }
        if (event.getAction() == EventType.UPDATED)
        {
            // The value carries what changed; a null value leaves the grid as it is.
            Object data = event.getValue();
            if (data != null)
            {
                // the sheet changed, so reload the pages
                if (data instanceof ItemContainer)
                {
                    // Pages are reloaded from the sheet field, not from the event value, so a
                    // change to any container rebuilds the grid from the current sheet; invalidate
                    // marks the layout stale without laying it out now.
                    grid.setPages(sheet.getChildren());
                    invalidate();
                    repaint();
                    if (state == 0)
                        return;
                }
                if (data instanceof Node)
                {
                    Node shape = (Node) data;
                    if (shape instanceof ItemContainer)
                    {
                        grid.setPages(sheet.getChildren());
                        if (state == 0)
                            return;
                    }
                    // find the page holding the changed node and requeue its
                    // thumbnail
                    PageNode page = (PageNode) shape.findAncestor(PageNode.class);
                    if (page != null)
                    {
                        // Clearing the snapshot makes the thumbnail paint a placeholder and
                        // request a new image; enqueueing here starts the redraw without waiting
                        // for a paint. A page with no thumbnail in the grid is not queued.
                        page.setSnapshot((BufferedImage) null);
                        PageThumbnail thumb = grid.getThumbnail(page);
                        if (thumb != null)
                        {
                            QueueWorker.getInstance().enqueue(thumb);
                        }
                    }
                }
            }
        }
    }


    public void onModelChanged(StateEvent event)
    {

        // when another source changed the values, select and reveal the page
        // of the first value and unselect the pages among the other values
        int state = LoggerFactory.stopFlag;
        // Events whose source is this panel are skipped, so the selection published by
        // selectionChanged does not come back here; only type 0 events are handled.
        if (event.getSource() != this
                && event.getType() == 0)
        {
            LinkedList values = ChangeNotifier.getInstance().getValues();
            if (values.size() > 0)
            {
                Object value = values.getFirst();
                if (value instanceof Node)
                {
                    // The first value may be any node, and the lookup goes through its PageNode
                    // ancestor, so a shape inside a page selects that page's thumbnail. A page
                    // that is not in the grid (index -1) leaves the selection unchanged.
                    PageNode page = (PageNode) ((Node) value)
                            .findAncestor(PageNode.class);
                    if (page != null)
                    {
                        int index = grid.indexOfPage(page);
                        if (index != -1)
                        {
                            grid.selectOnly(index);
                            grid.scrollToPage(index);
                        }
                    }
                }
                if (values.size() > 1)
                {
                    // Iteration starts at the second value, and only PageNode values are
                    // unselected; the loop ends by returning once the iterator is exhausted.
                    Iterator it = values.listIterator(1);
                    do
                    {
                        if (!it.hasNext())
                        {
                            return;
                        }
                        Object value2 = it.next();
                        if (value2 instanceof PageNode)
                        {
                            int index = grid.indexOfPage((PageNode) value2);
                            grid.setSelected(index, false);
                        }
                    }
                    while (state == 0);
                }
            }
        }
    }


    // SelectionListener receivers for grid selection changes
    // //////////////////////////////////////////////////////////

    public void selectionChanged(SelectionEvent e)
    {

        // Dispatches on the grid event type: 1 is a selection change, while 2 and 3 both report
        // the event's page to DocumentManager as updated. When the flag is zero, each handled type
        // returns, so type 1 never reaches the later tests.
        int state = LoggerFactory.stopFlag;
        if (e.getType() == 1)
        {
            // A toggle event shows the DragController menu at the event location, converted from
            // the owner's coordinates to this panel's, and it does not publish the selection.
            if (e.isToggle())
            {
                Point pt = SwingUtilities.convertPoint(e.getOwner(), e
                        .getLocation(), this);
                DragController.getInstance2().showAt(this, pt);
                if (state == 0)
                    return;
            }
            // publish the grid selection
            LinkedList pages = e.getPages();
            // This panel is passed as the source, which onModelChanged compares against to ignore
            // its own change.
            ChangeNotifier.getInstance().setValues(this, pages);
            if (state == 0)
                return;
        }

        if (e.getType() == 3)
        {
            PageNode page = e.getPage();
            DocumentManager.getInstance().notifyUpdated(page);
            if (state == 0)
                return;
        }
        if (e.getType() == 2)
        {
            PageNode page = e.getPage();
            DocumentManager.getInstance().notifyUpdated(page);
        }
    }


    // DropTargetListener implementation
    // ///////////////////////////////////////////////////////

    public void dragEnter(DropTargetDragEvent dtde)
    {

        // A drag is rejected unless its action includes MOVE or COPY; the same test runs on enter,
        // over and action change, so switching to a link action is rejected while the drag is
        // under way.
        if (!acceptsDrag(dtde))
        {
            dtde.rejectDrag();
        }
    }


    /**
     * No drag feedback state is kept, so nothing has to be undone on exit.
     */
    public void dragExit(DropTargetEvent dte)
    {

    }


    public void dragOver(DropTargetDragEvent dtde)
    {

        if (!acceptsDrag(dtde))
        {
            dtde.rejectDrag();
        }
    }


    public void dropActionChanged(DropTargetDragEvent dtde)
    {

        if (!acceptsDrag(dtde))
        {
            dtde.rejectDrag();
        }
    }


    /**
     * Handles only the int-array flavor, whose values are grid indices of the dragged thumbnails.
     * A move removes those pages from the sheet's children and reinserts them before the page
     * under the drop point. A copy changes nothing, but both actions complete the drop and fire an
     * update for the sheet.
     */
    public void drop(DropTargetDropEvent event)
    {

        int state = LoggerFactory.stopFlag;
        if (!acceptsDrop(event))
        {
            event.rejectDrop();
            return;
        }

        Transferable transferable = event.getTransferable();
        try
        {
            if (transferable
                    .isDataFlavorSupported(IntArrayTransferable.FLAVOR))
            {
                // Get the data being dragged
                int[] sources = (int[]) transferable
                        .getTransferData(IntArrayTransferable.FLAVOR);
                // nothing is being dragged
                if (sources == null || sources.length == 0)
                {
                    return;
                }
                // Where are we dropping onto?
                int index = grid.indexAt(event.getLocation());
                // invalid drop location
                if (index == -1)
                {
                    return;
                }
                Vector pages = new Vector(sources.length);
                // Gather the set of pages we're dragging
                boolean gatheredAll = true;
                // Maps each dragged index to its page, in drag order.
                for (int i = 0; i < sources.length; i++)
                {
                    pages.add(grid.getPage(sources[i]));
                    if (state != 0)
                    {
                        gatheredAll = false;
                        break;
                    }
                }
                // a move reorders the pages
                if (gatheredAll
                        && (event.getDropAction() & DnDConstants.ACTION_MOVE) != 0)
                {
                    // Any index up to and including the page count passes this test.
                    if (index <= grid.countPages())
                    {
                        // The target page is looked up before any removal, because removing the
                        // dragged pages shifts positions in the list.
                        PageNode dropPage = grid.getPage(index);
                        // take the dragged pages out of the page list
                        List pageList = sheet.getChildren();
                        // Pages are removed by identity lookup, and any dragged page not found in
                        // the list is skipped.
                        for (int i = 0; i < pages.size(); i++)
                        {
                            int dragIndex = pageList.indexOf((PageNode) pages
                                    .elementAt(i));
                            if (dragIndex != -1)
                            {
                                pageList.remove(dragIndex);
                            }
                        }
                        // insert them before the page dropped onto, or at
                        // the end when that page is not in the list
                        int finalIndex = pageList.indexOf(dropPage);
                        if (finalIndex == -1)
                        {
                            finalIndex = pageList.size();
                        }
                        // Example: pages A B C D, with A and B dropped onto D. Removal leaves C D,
                        // D is found at 1, and the result is C A B D. If A is dropped onto A
                        // itself, A is gone after removal, so the lookup gives -1 and A is
                        // appended at the end.
                        pageList.addAll(finalIndex, pages);
                    }
                }
                else
                {
                    // nothing to do for a copy
                    if ((event.getDropAction() & DnDConstants.ACTION_COPY) != 0)
                    {
                    }
                }
                // Flag the drop as completed
                event.dropComplete(true);
                // If this update reaches onEvent as UPDATED with the sheet as its value, the
                // container branch there reloads the grid in the new order.
                DocumentManager.getInstance().fireUpdate(this, sheet);
                if (state == 0)
                    return;
            }
            // Reached for transfers that do not offer the int-array flavor.
            event.rejectDrop();
        }
        catch (Exception e)
        {
            // A failure while reading the transfer data or editing the list is reported, not
            // rethrown.
            ExceptionHandler.getInstance().reportException(e);
        }
    }


    /**
     * Uses the DnDConstants bit values: ACTION_COPY_OR_MOVE (3) passes, while ACTION_LINK alone
     * (0x40000000) has neither bit and fails.
     */
    public boolean acceptsDrag(DropTargetDragEvent event)
    {

        int action = event.getDropAction();
        return (((action & DnDConstants.ACTION_MOVE) != 0) || ((action & DnDConstants.ACTION_COPY) != 0));
    }


    /**
     * Repeats the drag test, because getDropAction is declared separately on the drag and drop
     * event classes rather than on DropTargetEvent.
     */
    public boolean acceptsDrop(DropTargetDropEvent event)
    {

        int action = event.getDropAction();
        return (((action & DnDConstants.ACTION_MOVE) != 0) || ((action & DnDConstants.ACTION_COPY) != 0));
    }
}
