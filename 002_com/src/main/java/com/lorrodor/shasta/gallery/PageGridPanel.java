/*
 * Shows the pages of the open project's item group as a zoomable PageStrip inside a scroll pane,
 * under a toolbar and a separator line. The panel listens to the shared ZoomModel, EventDispatcher
 * and DocumentManager, and to the strip's own selection events. Document events load or clear the
 * strip and keep the document field, which reloads and drops later rely on. Selections made in the
 * strip are published to the EventDispatcher with this panel as source, and incoming selections
 * from other sources move the strip's selection. Drops carrying an int array of strip indices move
 * those pages through PasteAction2.
 */
package com.lorrodor.shasta.gallery;

import com.lorrodor.shasta.action4.PasteAction2;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.app.StateListener;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.ui2.LineSeparator;
import com.lorrodor.shasta.ui2.AutoScrollDropTarget;
import com.lorrodor.shasta.ui2.IntArrayTransferable;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This panel displays items for the
 * selected page setup in a grid.
 */
public class PageGridPanel extends JPanel
  implements ZoomListener, ItemListener2,
  StateListener, DocumentEventListener,
  DropTargetListener
{
  private static final ThemeMetrics logger = ThemeMetrics.getInstance();
  /**
   * Passed to the PageStrip constructor as its first argument, ahead of GAP.
   */
  private static final int ZOOM_PADDING = 10;
  private static final int GAP = 10;

  private PageStrip grid;
  /**
   * Set on OPENED or CREATED and cleared on CLOSED; UPDATED reloads read its children, and drop
   * inserts into it.
   */
  private ItemGroup document;
  private ToolBarPanel toolBar;

  public PageGridPanel()
  {
    super();

    // A single-column GridBag: rows 0 and 1 (toolbar, separator) stretch only horizontally, and
    // row 2 (the scroll pane) takes all extra space because it alone has weighty 1.0.
    setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;

    add(createToolBar(), constraints);
    constraints.gridy++;
    add(new LineSeparator(SwingConstants.HORIZONTAL, SystemColor.controlShadow), constraints);

    grid = new PageStrip(ZOOM_PADDING, GAP);
	  grid.addSelectionListener(this);
    // The initial scale comes from the shared ZoomModel so a new panel matches the current zoom;
    // later changes arrive through zoomChanged.
    grid.setScale(ZoomModel.getInstance().getZoom());

    // The drop target object is not stored; this panel receives the drag and drop callbacks for
    // the strip.
    new AutoScrollDropTarget(grid, DnDConstants.ACTION_COPY_OR_MOVE, this);

    JScrollPane scroll = new GridScrollPane(this, grid);
    scroll.setAutoscrolls(true);
    // Scrolling moves a quarter of a default thumbnail per step, so a default height of 120 would
    // give 30 pixels.
    scroll.getVerticalScrollBar().setUnitIncrement(DraggableLabel.getDefaultSize().height / 4);
    scroll.getHorizontalScrollBar().setUnitIncrement(DraggableLabel.getDefaultSize().width / 4);
    scroll.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    constraints.gridy++;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    add(scroll, constraints);

    // Registration comes last, after grid and toolBar exist, because every callback uses both.
    ZoomModel.getInstance().addListener(this);
    EventDispatcher.getInstance().addListener(this);
    DocumentManager.getInstance().addListener(this);
  }

  private Component createToolBar()
  {
    toolBar = new ToolBarPanel(0, null, false);
    toolBar.addButton(com.lorrodor.shasta.action3.InsertPageAction.instance.createToolItem());
    toolBar.addButton(com.lorrodor.shasta.gallery.action.DeletePageAction.instance.createToolItem());
    toolBar.addSeparator();
    toolBar.addButton(com.lorrodor.shasta.gallery.action.ZoomInAction.instance.createToolItem());
    toolBar.addButton(com.lorrodor.shasta.gallery.action.ZoomOutAction.instance.createToolItem());
    toolBar.showOverflowItems();
    return toolBar;
  }

  public void zoomChanged(ZoomEvent zoomEvent)
  {
    // ZOOM reads the scale from the model rather than from the event; REFRESH only re-lays out and
    // repaints without rescaling.
    if(zoomEvent.getType() == ZoomEventType.ZOOM)
    {
      float newScale = ZoomModel.getInstance().getZoom();
      grid.setScale(newScale);
      toolBar.showOverflowItems();
    }
    if(zoomEvent.getType() == ZoomEventType.REFRESH)
    {
      invalidate();
      repaint();
    }
  }

  /**
   * Lists the items of the page setup of an opened
   * or created project and refreshes on updates.
   */
  public void onEvent(DocumentEvent2 documentEvent)
  {
    if(documentEvent.getAction() == EventType.OPENED
        || documentEvent.getAction() == EventType.CREATED)
    {
      // Assumes the event's document is a Document2; its item group becomes both the stored
      // document and the source of the strip's items.
      Document2 project = (Document2)documentEvent.getDocument();
      document = project.getItems3();
      grid.setItems(document.getChildren());
      validate();
      toolBar.showOverflowItems();
      return;
    }
    if(documentEvent.getAction() == EventType.CLOSED)
    {
      document = null;
      // The cast selects the List overload of setItems, so the strip is emptied.
      grid.setItems((List)null);
      validate();
      toolBar.showOverflowItems();
      return;
    }
    if(documentEvent.getAction() == EventType.UPDATED)
    {
      // An ItemGroup value reloads the whole list from the stored document, a Node value only
      // refreshes the preview of its enclosing page, and any other value falls through to the
      // toolbar refresh below.
      Object obj = documentEvent.getValue();
      if(obj != null)
      {
        // Reload the items of the current page setup.
        if(obj instanceof com.lorrodor.shasta.view.ItemGroup)
        {
          grid.setItems(document.getChildren());
          validate();
          repaint();
          toolBar.showOverflowItems();
          return;
        }
        // A changed node refreshes the preview of its page.
        if(obj instanceof Node)
        {
          Node item = (Node)obj;
          Page page = (Page)item.findAncestor(Page.class);
          if(page != null)
          {
            page.refreshPreview();
          }
          invalidate();
          repaint();
        }
      }
    }
    toolBar.showOverflowItems();
  }

  /**
   * If the source of the event is not this panel,
   * selects the page of the first selected node,
   * scrolls to show its thumbnail and deselects
   * the further selected pages.
   */
  public void onSelectionChanged(StateEvent event)
  {
    // Skipping events whose source is this panel avoids reacting to the values itemChanged
    // publishes, so a strip selection does not loop back into the strip.
    if(event.getSource() != this
        && event.getType() == 0)
    {
      // The first value picks the page to select and scroll to; for values [a node on page 3, page
      // 5], page 3 becomes the only selection and page 5 is then deselected.
      LinkedList valueList = EventDispatcher.getInstance().getValues();
      if(valueList.size() > 0)
      {
        Object obj = valueList.getFirst();
        if(obj instanceof Node)
        {
          Node item = (Node)obj;
          Page page = (Page)item.findAncestor(Page.class);
          if(page != null)
          {
            int index = grid.indexOfItem(page);
            // A page not found in the strip leaves the selection unchanged.
            if(index != -1)
            {
              grid.selectOnly(index);
              grid.scrollToIndex(index);
            }
          }
        }
        if(valueList.size() > 1)
        {
          Iterator iter = valueList.listIterator(1);
          while(iter.hasNext())
          {
            obj = iter.next();
            if(obj instanceof Page)
            {
              int index = grid.indexOfItem((Page)obj);
              grid.setSelected(index, false);
            }
          }
        }
      }
    }
    toolBar.showOverflowItems();
  }

  /**
   * Shows a popup or publishes the selected items
   * when items are selected in this panel, and
   * reports changed pages as updated.
   */
  public void itemChanged(ItemEvent2 event)
  {
    // For kind 1, an additive event opens the shared popup at the event point converted from the
    // item view to this panel; otherwise the strip's selected items are published. Kinds 2 and 3
    // both report the event's page as updated.
    if(event.getKind() == 1)
    {
      if(event.isAdditive())
      {
        Point point = SwingUtilities.convertPoint(event.getView(), event.getPoint(), this);
        PopupManager.getInstance2().showAt(this, point);
        return;
      }
      LinkedList list = event.getItems();
      EventDispatcher.getInstance().setValues(this, list);
      return;
    }

    if(event.getKind() == 3)
    {
      Page item = event.getItemValue();
      DocumentManager.getInstance().notifyUpdated(item);
      return;
    }
    if(event.getKind() == 2)
    {
      Page item = event.getItemValue();
      DocumentManager.getInstance().notifyUpdated(item);
    }
  }

  public void dragEnter(DropTargetDragEvent dropTargetDragEvent)
  {
    // Each drag callback applies the same test, so a drag that offers neither copy nor move is
    // refused throughout.
    if(!isAcceptedDrag(dropTargetDragEvent))
    {
      dropTargetDragEvent.rejectDrag();
    }
  }

  public void dragExit(DropTargetEvent dropTargetEvent)
  {
    // nothing to do
  }

  public void dragOver(DropTargetDragEvent dropTargetDragEvent)
  {
    if(!isAcceptedDrag(dropTargetDragEvent))
    {
      dropTargetDragEvent.rejectDrag();
    }
  }

  public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent)
  {
    if(!isAcceptedDrag(dropTargetDragEvent))
    {
      dropTargetDragEvent.rejectDrag();
    }
  }

  /**
   * Inserts the dragged items at the drop
   * location when the drop is a move.
   *
   * @param dropTargetDropEvent the object describing the drop event
   */
  public void drop(DropTargetDropEvent dropTargetDropEvent)
  {
    if(!isAcceptedDrop(dropTargetDropEvent))
    {
      dropTargetDropEvent.rejectDrop();
      return;
    }
    Transferable transfer = dropTargetDropEvent.getTransferable();
    try
    {
      // Only the int array flavor is handled; each int is an index into the strip.
      if(transfer.isDataFlavorSupported(IntArrayTransferable.INT_ARRAY_FLAVOR))
      {
        int source[] = (int[])transfer.getTransferData(IntArrayTransferable.INT_ARRAY_FLAVOR);
        if(source == null || source.length == 0)
        {
          return;
        }
        // indexAt gives -1 when the drop point is not over an item, and the method then returns
        // without inserting.
        int destIndex = grid.indexAt(dropTargetDropEvent.getLocation());
        if(destIndex == -1)
        {
          return;
        }
        // Indices are turned into items before inserting, so the list refers to the pages
        // themselves rather than positions that the insert would shift.
        Vector items = new Vector(source.length);
        for(int i = 0; i < source.length; i++)
        {
          items.add(grid.getItem(source[i]));
        }

        // A move inserts the collected pages into the stored document at the drop index; a copy
        // completes the drop with no change.
        if((dropTargetDropEvent.getDropAction() & DnDConstants.ACTION_MOVE) != 0)
        {
          PasteAction2.instance.insertItems(document, destIndex, items);
        }
        else if((dropTargetDropEvent.getDropAction() & DnDConstants.ACTION_COPY) != 0)
        {
          // nothing to do for a copy
        }
        dropTargetDropEvent.dropComplete(true);
        return;
      }
      // reject any other type of drop
      dropTargetDropEvent.rejectDrop();
    }
    catch (Exception ex)
    {
      // Failures from reading the transfer data or from the insert are passed to the shared
      // reporter instead of propagating to the drag and drop system.
      ExceptionReporter.getInstance().report(ex);
    }
  }

  /**
   * Returns true if the drag operation
   * includes a copy or a move.
   *
   * @param dropTargetDragEvent the object describing the drag event
   * @return <code>true</code> if the drag is acceptable
   */
  public boolean isAcceptedDrag(DropTargetDragEvent dropTargetDragEvent)
  {
    // With ACTION_COPY_OR_MOVE this is true, while ACTION_LINK alone gives false.
    int sourceActions = dropTargetDragEvent.getDropAction();
    return ((sourceActions & DnDConstants.ACTION_MOVE) != 0
      || (sourceActions & DnDConstants.ACTION_COPY) != 0);
  }

  /**
   * Returns true if the drop operation
   * includes a copy or a move.
   *
   * @param dropTargetDropEvent the object describing the drop event
   * @return <code>true</code> if the drop is acceptable
   */
  public boolean isAcceptedDrop(DropTargetDropEvent dropTargetDropEvent)
  {
    // Uses the same test as isAcceptedDrag, applied to the drop event.
    int sourceActions = dropTargetDropEvent.getDropAction();
    return ((sourceActions & DnDConstants.ACTION_MOVE) != 0
      || (sourceActions & DnDConstants.ACTION_COPY) != 0);
  }
}
