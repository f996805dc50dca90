/*
 * Turns mouse gestures on an attached canvas into diagram selection and direct manipulation. The
 * mode field drives a small state machine: a press in SELECT picks the item under the point, a
 * drag draws a rubber-band rectangle (BOUND) whose contents are selected on release, and a
 * transformable selection gets a ResizableBox overlay (TRANSFORM) that moves or resizes the
 * selected nodes. Selection changes are posted with invokeLater as SelectTask runs, and
 * selectionChanged then shows the overlay. attach must run before any event handling, and detach
 * tears every overlay down. Progress is reported as ToolEvents through ToolManager and as
 * BoundsEvents to the registered ChangeListener2 receivers.
 */
package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.util.SelectionResolver;
import com.lorrodor.shasta.overlay.EventPhase;

import com.lorrodor.shasta.events.RectangleBorderPanel;
import com.lorrodor.shasta.events.SelectionMode;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionEvent;
import com.lorrodor.shasta.app.SelectionListener;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.EmptyMenu;
import com.lorrodor.shasta.ui2.BoxEventListener;
import com.lorrodor.shasta.ui2.BoxEventType;
import com.lorrodor.shasta.ui2.ResizableBox;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.dnd.Autoscroll;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class SelectTool extends BaseTool
  implements SelectionListener, BoxEventListener, MouseListener, MouseMotionListener, WindowListener
{
  /**
   * Rubber-band rectangle; it is a child of the canvas only while mode is BOUND.
   */
  private RectangleBorderPanel selectionBox;
  /**
   * Overlay drawn around the selected nodes; box events reach this tool for its whole life, but
   * its mouse events only while it is shown.
   */
  private ResizableBox transformPanel;
  /**
   * SELECT is idle, BOUND means the rubber band is on the canvas, TRANSFORM means the overlay is
   * on the canvas.
   */
  private SelectionMode mode;
  /**
   * Cursor shown during a rubber-band drag, with its hotspot at (7,7).
   */
  private Cursor moveCursor;
  /**
   * Canvas point of the last press handled in SELECT mode; beginBounding does nothing while it is
   * null.
   */
  private Point dragStart;
  /**
   * Set by attach and cleared by detach; most handlers assume it is set.
   */
  private JComponent canvas;
  /**
   * Receivers of rubber-band BoundsEvents sent by fireEvent.
   */
  private LinkedList<ChangeListener2> listeners;
  /**
   * Node subset of the selection captured by showTransform; move and resize act on this list
   * rather than on the live selection.
   */
  private LinkedList<Node> selectedItems;
  private static final String cursorName;
  /**
   * Press that selected an item, replayed to the overlay by showTransform so the same gesture can
   * drag it; cleared when the matching release reaches the overlay.
   */
  private MouseEvent pendingPress;

  static
  {
    // The cursor name is stored XOR-encoded with a repeating five-value key.
    char[] chars = "".toCharArray();
    for (int index = 0; index < chars.length; index++)
    {
      int key;
      switch (index % 5)
      {
      case 0:
        key = 91;
        break;
      case 1:
        key = 44;
        break;
      case 2:
        key = 108;
        break;
      case 3:
        key = 51;
        break;
      default:
        key = 14;
        break;
      }
      // XOR with the same key is its own inverse, so each character is restored by one pass.
      chars[index] = (char)(chars[index] ^ key);
    }
    cursorName = new String(chars).intern();
  }

  /**
   * Loads the cursor once and registers as the overlay's box listener once, unlike the overlay's
   * mouse listeners, which are added and removed with each show and hide.
   */
  public SelectTool()
  {
    moveCursor = ImageUtils.loadCursor(cursorName, new Point(7, 7), 1);
    mode = SelectionMode.SELECT;
    selectionBox = new RectangleBorderPanel();
    listeners = new LinkedList();
    selectedItems = new LinkedList();
    transformPanel = new ResizableBox();
    transformPanel.addBoxListener(this);
  }

  /**
   * Listening on the window lets a lost mouse release end bounding; if the canvas has no window
   * yet, no window listener is added, and ActivateTask runs after the current event finishes.
   */
  @Override
  public void attach(JComponent component)
  {
    mode = SelectionMode.SELECT;
    canvas = component;
    canvas.addMouseMotionListener(this);
    canvas.addMouseListener(this);
    Window window = SwingUtilities.getWindowAncestor(canvas);
    if (window != null)
      window.addWindowListener(this);
    SwingUtilities.invokeLater(new ActivateTask(this));
  }

  /**
   * Bounding and transform are ended and the window is looked up before canvas is nulled, because
   * those steps dereference canvas.
   */
  @Override
  public void detach()
  {
    canvas.removeMouseMotionListener(this);
    canvas.removeMouseListener(this);
    if (mode == SelectionMode.BOUND)
      endBounding();
    if (mode == SelectionMode.TRANSFORM)
      hideTransform();
    Window window = SwingUtilities.getWindowAncestor(canvas);
    if (window != null)
      window.removeWindowListener(this);
    mode = SelectionMode.SELECT;
    canvas = null;
    SwingUtilities.invokeLater(new DeactivateTask(this));
  }

  public ResizableBox getTransformPanel()
  {
    return transformPanel;
  }

  /**
   * Duplicates are kept, so a listener added twice is called twice.
   */
  public void addListener(ChangeListener2 listener)
  {
    listeners.add(listener);
  }

  /**
   * Removes only the first matching registration.
   */
  public void removeListener(ChangeListener2 listener)
  {
    listeners.remove(listener);
  }

  /**
   * Listeners are called in registration order; while the shared stopFlag is zero, every one of
   * them is called.
   */
  public void fireEvent(BoundsEvent boundsEvent)
  {
    int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
    Iterator iterator = listeners.iterator();
    while (iterator.hasNext())
    {
      ChangeListener2 listener = (ChangeListener2)iterator.next();
      listener.onBoundsEvent(boundsEvent);
      if (flag != 0)
        break;
    }
  }

  /**
   * Any overlay is removed first, and the band starts at zero size on the drag start; with no
   * dragStart the mode stays SELECT.
   */
  private void beginBounding()
  {
    if (mode == SelectionMode.TRANSFORM)
      hideTransform();
    if (dragStart != null)
    {
      selectionBox.setLocation(dragStart);
      selectionBox.setSize(0, 0);
      canvas.add(selectionBox);
      canvas.setCursor(moveCursor);
      mode = SelectionMode.BOUND;
    }
  }

  /**
   * Mode resets before removal so later handlers see SELECT; predefined cursor 0 is the default
   * arrow, and invalidate plus repaint clear the band's pixels.
   */
  private void endBounding()
  {
    mode = SelectionMode.SELECT;
    canvas.remove(selectionBox);
    canvas.setCursor(Cursor.getPredefinedCursor(0));
    canvas.invalidate();
    canvas.repaint();
    ToolManager.getInstance().fireEvent(new ToolEvent(this, this, EventPhase.COMPLETE));
  }

  /**
   * Ends any bounding, checks the selection, then fits the overlay around the selected nodes and
   * enters TRANSFORM last; if canTransform fails, the mode stays SELECT.
   */
  private void showTransform()
  {
    int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
    if (mode == SelectionMode.BOUND)
      endBounding();
    if (!canTransform())
      return;
    canvas.add(transformPanel);
    LinkedList selection = SelectionManager.getInstance().getItems();
    selectedItems.clear();
    Iterator iterator = selection.iterator();
    // The loop keeps only Node items; once the iterator is exhausted, count becomes the number
    // kept, so a two-node selection gives 2 and hides the handles.
    int count;
    while (true)
    {
      if (iterator.hasNext())
      {
        Object item = iterator.next();
        count = item instanceof Node ? 1 : 0;
        if (flag != 0)
          break;
        if (count != 0)
          selectedItems.add((Node)item);
        continue;
      }
      count = selectedItems.size();
      break;
    }
    boolean resizable;
    if (count == 1)
    {
      Node firstItem = selectedItems.get(0);
      resizable = firstItem.isResizable();
    }
    else
    {
      resizable = false;
    }
    transformPanel.setHandlesVisible(resizable);
    // Only a single rotatable node locks the aspect and fixes the overlay to that node's minimum
    // size.
    boolean rotatable = (selectedItems.size() == 1) && (selectedItems.getFirst().isRotatable());
    transformPanel.setAspectLocked(rotatable);
    if (rotatable)
    {
      Node firstItem = selectedItems.getFirst();
      transformPanel.setFixedSize(firstItem.getMinimumSize());
    }
    Rectangle bounds = selectionBounds();
    transformPanel.setBoundsWithInsets(bounds);
    // Replaying the stored press in overlay coordinates lets the press that caused the selection
    // continue as an overlay drag.
    if (pendingPress != null)
    {
      MouseEvent translated = translateEvent(pendingPress, canvas, transformPanel);
      transformPanel.mousePressed(translated);
    }
    // Mouse listeners are added after the replay, so the replayed press is not delivered back to
    // this tool.
    transformPanel.addMouseListener(this);
    transformPanel.addMouseMotionListener(this);
    transformPanel.requestFocus();
    canvas.invalidate();
    canvas.revalidate();
    canvas.repaint();
    mode = SelectionMode.TRANSFORM;
  }

  /**
   * Reverses showTransform; selectedItems is left as it was, and a COMPLETE event is sent.
   */
  private void hideTransform()
  {
    mode = SelectionMode.SELECT;
    transformPanel.removeMouseListener(this);
    transformPanel.removeMouseMotionListener(this);
    canvas.remove(transformPanel);
    canvas.invalidate();
    canvas.repaint();
    ToolManager.getInstance().fireEvent(new ToolEvent(this, this, EventPhase.COMPLETE));
  }

  /**
   * Returns true only for a non-empty selection in which every item is an enabled Node, not a
   * Page, with a Page ancestor, all on one page; for example, two nodes on different pages fail at
   * the second.
   */
  private boolean canTransform()
  {
    int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
    Page commonPage = null;
    LinkedList selection = SelectionManager.getInstance().getItems();
    if (selection.size() == 0)
      return false;
    Iterator iterator = selection.iterator();
    while (iterator.hasNext())
    {
      Object item = iterator.next();
      boolean isItem = item instanceof Node;
      if (flag != 0)
        return isItem;
      if ((!isItem) || (item instanceof Page))
        return false;
      Node settings = (Node)item;
      if (!settings.isEnabled())
        return false;
      Page page = (Page)settings.findAncestor(Page.class);
      if (page == null)
        return false;
      // All selected items must belong to the same page.
      if (commonPage == null)
        commonPage = page;
      // Pages are compared by identity, not by equals.
      if (commonPage != page)
        return false;
      if (flag != 0)
        return true;
    }
    return true;
  }

  /**
   * Returns the union of the nodes' bounds, or null for an empty list; for example, (0,0,10,10)
   * and (20,5,10,10) give (0,0,30,15).
   */
  private Rectangle selectionBounds()
  {
    int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
    Rectangle bounds = null;
    Iterator iterator = selectedItems.iterator();
    while (iterator.hasNext())
    {
      Node settings = (Node)iterator.next();
      if (flag != 0)
        return bounds;
      if (bounds == null)
      {
        bounds = settings.getBounds();
        if (flag != 0)
        {
          Rectangle itemBounds = settings.getBounds();
          bounds = bounds.union(itemBounds);
        }
      }
      else
      {
        Rectangle itemBounds = settings.getBounds();
        bounds = bounds.union(itemBounds);
      }
      if (flag != 0)
        break;
    }
    return bounds;
  }

  /**
   * Builds a new event with target as its source and the point converted between the components;
   * every other field is copied, so source equal to target yields a copy.
   */
  private MouseEvent translateEvent(MouseEvent event, Component source, Component target)
  {
    Point point = SwingUtilities.convertPoint(source, event.getPoint(), target);
    MouseEvent translated = new MouseEvent(target, event.getID(), event.getWhen(), event.getModifiers(), point.x, point.y, event.getClickCount(), event.isPopupTrigger(), event.getButton());
    return translated;
  }

  /**
   * A MOVE shifts every node by the overlay's movement while keeping its offset inside the area,
   * and a SIZE applies the overlay's inner bounds to the first node only.
   */
  @Override
  public void onBoxEvent(com.lorrodor.shasta.ui2.BoundsEvent changeEvent)
  {
    int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
    if (changeEvent.getModel() == BoxEventType.MOVE)
    {
      Rectangle newBounds = changeEvent.getBounds();
      Rectangle oldBounds = changeEvent.getArea();
      Iterator iterator = selectedItems.iterator();
      while (true)
      {
        if (iterator.hasNext())
        {
          Node settings = (Node)iterator.next();
          // Example: old area x 100 and node x 120 give an offset of 20; a new x of 130 puts the
          // node at 150, a 30-pixel shift.
          int offsetX = oldBounds.x - settings.getX();
          int offsetY = oldBounds.y - settings.getY();
          settings.setX(newBounds.x - offsetX);
          settings.setY(newBounds.y - offsetY);
          if (flag == 0)
            continue;
        }
        else
        {
          canvas.revalidate();
          canvas.repaint();
        }
        // Once every node has moved, the overlay's inner location is reported.
        Point location = transformPanel.getInnerBounds().getLocation();
        ToolEvent moveEvent = new ToolEvent(this, this, location);
        ToolManager.getInstance().fireEvent(moveEvent);
        if (flag != 0)
          break;
        return;
      }
    }
    if (changeEvent.getModel() == BoxEventType.SIZE)
    {
      Node firstItem = selectedItems.getFirst();
      // Handles are shown only for a single resizable node, so the first node is the one being
      // resized; the overlay is then refitted to it.
      firstItem.setBounds(transformPanel.getInnerBounds());
      Rectangle bounds = selectionBounds();
      transformPanel.setBoundsWithInsets(bounds);
      canvas.revalidate();
      canvas.repaint();
      ToolEvent sizeEvent = new ToolEvent(this, this, bounds);
      ToolManager.getInstance().fireEvent(sizeEvent);
    }
  }

  /**
   * The overlay is always dropped first, then shown again only for type 0 events while attached
   * and transformable.
   */
  @Override
  public void selectionChanged(SelectionEvent selectionEvent)
  {
    if (mode == SelectionMode.TRANSFORM)
      hideTransform();
    if ((selectionEvent.getType() == 0) && (canvas != null) && (canTransform()))
      showTransform();
  }

  /**
   * Handles only presses on the canvas; the hit test uses the first page, if there is one.
   */
  @Override
  public void mousePressed(MouseEvent event)
  {
    if (event.getSource() == canvas)
    {
      Node item = null;
      Page page = SelectionResolver.getFirstPage();
      if (page != null)
      {
        Point point = event.getPoint();
        item = findItemAt(page, point);
      }
      if (mode == SelectionMode.TRANSFORM)
      {
        // hideTransform sets mode to SELECT, so unless a Shift or Ctrl press adds the item to the
        // selection, control falls into the SELECT branch below in this same call.
        hideTransform();
        if ((item != null) && (item.isEnabled()) && ((event.isShiftDown()) || (event.isControlDown())))
        {
          SelectTask selectTask = new SelectTask(item, true);
          SwingUtilities.invokeLater(selectTask);
          return;
        }
      }
      if (mode == SelectionMode.SELECT)
      {
        dragStart = event.getPoint();
        if (item != null)
        {
          SelectTask selectTask = new SelectTask(item);
          SwingUtilities.invokeLater(selectTask);
          // Stores a copy of the press for showTransform to replay.
          MouseEvent translated = translateEvent(event, canvas, canvas);
          pendingPress = translated;
        }
      }
    }
  }

  /**
   * Completes rubber-band selection, finishes a replayed overlay press, opens context menus on
   * right release and runs a node's editor action on a left double click.
   */
  @Override
  public void mouseReleased(MouseEvent event)
  {
    int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
    if (event.getSource() == canvas)
    {
      if (mode == SelectionMode.BOUND)
      {
        // The rectangle is read before endBounding removes the band; after endBounding the mode is
        // SELECT, so the TRANSFORM branch cannot also run.
        Point location = selectionBox.getLocation();
        Rectangle bounds = new Rectangle(location, selectionBox.getSize());
        endBounding();
        Page page = SelectionResolver.getFirstPage();
        if (page != null)
        {
          LinkedList items = new LinkedList();
          collectItemsIn(page, bounds, items);
          if (items.size() != 0)
          {
            SelectTask selectTask = new SelectTask(items);
            SwingUtilities.invokeLater(selectTask);
          }
        }
      }
      if ((mode == SelectionMode.TRANSFORM) && (pendingPress != null))
      {
        pendingPress = null;
        MouseEvent translated = translateEvent(event, canvas, transformPanel);
        transformPanel.mouseReleased(translated);
      }
    }
    // A multiple selection shows the shared empty menu, and a single Node shows its own menu;
    // points from the overlay are converted to canvas coordinates first.
    if (SwingUtilities.isRightMouseButton(event))
    {
      if (SelectionManager.getInstance().isEmpty())
        return;
      if (SelectionManager.getInstance().hasMultiple())
      {
        ContextPopupMenu menu = EmptyMenu.getInstance();
        Point point = event.getPoint();
        if (event.getSource() != canvas)
        {
          Component source = (Component)event.getSource();
          point = SwingUtilities.convertPoint(source, point, canvas);
        }
        menu.showAt(canvas, point);
        if (flag == 0)
          return;
      }
      Object selection = SelectionManager.getInstance().getSelection();
      if ((selection != null) && ((selection instanceof Node)))
      {
        ContextPopupMenu menu = ((Node)selection).getPopupMenu();
        if (menu != null)
        {
          Point point = event.getPoint();
          if (event.getSource() != canvas)
          {
            Component source = (Component)event.getSource();
            point = SwingUtilities.convertPoint(source, point, canvas);
          }
          menu.showAt(canvas, point);
        }
      }
      if (flag == 0)
        return;
    }
    // A left double click runs the selected node's editor action only if it exists and is enabled.
    if ((SwingUtilities.isLeftMouseButton(event)) && (event.getClickCount() > 1))
    {
      Object selection = SelectionManager.getInstance().getSelection();
      if ((selection != null) && ((selection instanceof Node)))
      {
        BaseAction action = ((Node)selection).getEditorKind();
        if ((action != null) && (action.isEnabled()))
          action.actionPerformed(new ActionEvent(this, -1, ""));
      }
    }
  }

  @Override
  public void mouseClicked(MouseEvent event)
  {
  }

  @Override
  public void mouseEntered(MouseEvent event)
  {
    if (event.getSource() == canvas)
    {
      ToolEvent toolEvent = new ToolEvent(this, this, event.getPoint());
      ToolManager.getInstance().fireEvent(toolEvent);
    }
  }

  /**
   * Leaving the canvas reports completion so feedback for the pointer can be cleared.
   */
  @Override
  public void mouseExited(MouseEvent event)
  {
    if (event.getSource() == canvas)
    {
      ToolEvent toolEvent = new ToolEvent(this, this, EventPhase.COMPLETE);
      ToolManager.getInstance().fireEvent(toolEvent);
    }
  }

  /**
   * Canvas moves are not reported in BOUND mode; overlay moves are converted to canvas coordinates
   * so receivers see one coordinate space.
   */
  @Override
  public void mouseMoved(MouseEvent event)
  {
    if (event.getSource() == canvas)
    {
      if ((mode != SelectionMode.SELECT) && (mode != SelectionMode.TRANSFORM))
        return;
      ToolEvent toolEvent = new ToolEvent(this, this, event.getPoint());
      ToolManager.getInstance().fireEvent(toolEvent);
      if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0)
        return;
    }
    if (event.getSource() == transformPanel)
    {
      Point point = SwingUtilities.convertPoint(transformPanel, event.getPoint(), canvas);
      ToolEvent toolEvent = new ToolEvent(this, this, point);
      ToolManager.getInstance().fireEvent(toolEvent);
    }
  }

  /**
   * The first canvas drag in SELECT only starts bounding, and later drags resize the band or are
   * forwarded to the overlay.
   */
  @Override
  public void mouseDragged(MouseEvent event)
  {
    int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
    if (event.getSource() == canvas)
    {
      if (mode == SelectionMode.SELECT)
      {
        beginBounding();
        if (flag == 0)
          return;
      }
      if (mode == SelectionMode.BOUND)
      {
        Point point = event.getPoint();
        // The band is normalized to a positive size; dragging from (50,40) to (20,60) gives
        // (20,40,30,20).
        Rectangle bounds = new Rectangle(Math.min(dragStart.x, point.x), Math.min(dragStart.y, point.y), Math.abs(dragStart.x - point.x), Math.abs(dragStart.y - point.y));
        // An autoscrolling canvas scrolls toward the pointer while the band grows.
        if ((canvas instanceof Autoscroll))
        {
          Autoscroll autoscroll = (Autoscroll)canvas;
          autoscroll.autoscroll(point);
        }
        selectionBox.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        selectionBox.repaint();
        fireEvent(new BoundsEvent(this, BoundsType.BOUND, bounds));
        ToolEvent toolEvent = new ToolEvent(this, this, bounds);
        ToolManager.getInstance().fireEvent(toolEvent);
        if (flag == 0)
          return;
      }
      if (mode == SelectionMode.TRANSFORM)
      {
        MouseEvent translated = translateEvent(event, canvas, transformPanel);
        transformPanel.mouseDragged(translated);
      }
    }
  }

  @Override
  public void windowOpened(WindowEvent event)
  {
  }

  @Override
  public void windowClosing(WindowEvent event)
  {
  }

  /**
   * Closing, iconifying, deiconifying or deactivating the window ends any rubber band, because the
   * release may never reach the canvas.
   */
  @Override
  public void windowClosed(WindowEvent event)
  {
    if (mode == SelectionMode.BOUND)
      endBounding();
  }

  @Override
  public void windowIconified(WindowEvent event)
  {
    if (mode == SelectionMode.BOUND)
      endBounding();
  }

  @Override
  public void windowDeiconified(WindowEvent event)
  {
    if (mode == SelectionMode.BOUND)
      endBounding();
  }

  @Override
  public void windowActivated(WindowEvent event)
  {
  }

  @Override
  public void windowDeactivated(WindowEvent event)
  {
    if (mode == SelectionMode.BOUND)
      endBounding();
  }
}
