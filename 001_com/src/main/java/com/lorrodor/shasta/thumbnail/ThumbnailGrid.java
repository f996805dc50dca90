/*
 * Shows page thumbnails as cells in a wrapping grid and keeps a multi-cell selection over them,
 * driven by mouse presses and releases on cells, by key actions bound in bindKeys, and by a rubber
 * band dragged over empty panel space. setItems reuses, adds or removes child cells to match a
 * page list, and each cell sends its mouse, property and drag events back to this panel. Selection
 * state lives on the cells themselves, while anchorIndex and leadIndex record the ends of the last
 * range so keyboard moves can extend it. Selection, rename and state changes reach registered
 * ElementListeners as ElementEvents.
 */
package com.lorrodor.shasta.thumbnail;

import com.lorrodor.shasta.dock.TabbedPanel;
import com.lorrodor.shasta.gallery.DraggableLabel;
import com.lorrodor.shasta.ui2.RubberBandEvent;
import com.lorrodor.shasta.ui2.IntArrayTransferable;
import com.lorrodor.shasta.ui2.RubberBand;
import com.lorrodor.shasta.ui2.SelectionListener;
import com.lorrodor.shasta.view.Page;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public final class ThumbnailGrid extends JPanel implements MouseListener, PropertyChangeListener,
    DragSourceListener, DragGestureListener, Autoscroll, SelectionListener
{
  /**
   * The panel's own layout; hit testing, the column count used for up and down moves, and scaling
   * all go through it.
   */
  private WrappingGridLayout layout;

  /**
   * Notified in insertion order by notifyListeners.
   */
  private List<ElementListener> listeners;
  /**
   * Fixed end of the last selected range, -1 when there is none; set by selectRange, reset by
   * setItems, and pulled into range by clampAnchor before use.
   */
  private int anchorIndex;
  /**
   * Moving end of the last range; keyboard moves step from it after clampLead.
   */
  private int leadIndex;
  /**
   * One drag source shared by the drag recognizers of all cells created in addCell.
   */
  private DragSource dragSource;
  /**
   * Rubber band that reports to selectionChanged while active; mousePressed on empty space starts
   * it and mouseReleased ends it.
   */
  private RubberBand dragHandler;
  /**
   * Cells that were selected when the rubber band started, reselected in mouseReleased if the band
   * leaves nothing selected.
   */
  private List<DraggableLabel> pressedCells;
  /**
   * A 40-pixel band inside the visible area; autoscroll reads only its top and bottom.
   */
  private static final Insets autoscrollInsets = new Insets(40, 40, 40, 40);
  private static final int AUTOSCROLL_STEP = 60;
  /**
   * Applied to every cell; setItems reapplies it to refilled cells.
   */
  private float scale = 1.0f;

  /**
   * Static, so shared by every grid. Each method copies it first; while it is true, loops stop
   * after their first element and several early returns are skipped, so later steps run too. While
   * false, everything runs in full.
   */
  public static boolean stopRequested;

  public ThumbnailGrid(int horizontalGap, int verticalGap)
  {
    layout = new WrappingGridLayout(DraggableLabel.getDefaultSize(), horizontalGap, verticalGap, true);
    setLayout(layout);

    // The panel listens to its own mouse events as well as its cells', which is how presses on
    // empty space start the rubber band.
    addMouseListener(this);

    listeners = new LinkedList<ElementListener>();
    anchorIndex = -1;
    leadIndex = -1;

    dragSource = new DragSource();

    dragHandler = new RubberBand(this);
    dragHandler.addListener(this);

    bindKeys();
  }

  public void addListener(ElementListener listener)
  {
    listeners.add(listener);
  }

  public void removeListener(ElementListener listener)
  {
    listeners.remove(listener);
  }

  /**
   * The event is built only when someone listens, which skips the getSelectedItems scan otherwise.
   * location is null for keyboard and rubber-band changes, expand is true for a double-click and
   * popup for a right-click.
   */
  private void fireSelection(Point location, boolean expand, boolean popup)
  {
    if (listeners.size() == 0) return;

    ElementEvent event = new ElementEvent(this);

    event.setSelection(getSelectedItems(), location, expand, popup);
    notifyListeners(event);
  }

  private void fireNameChange(Page page, String oldName, String newName)
  {
    if (listeners == null || listeners.size() == 0) return;

    ElementEvent event = new ElementEvent(this);

    event.setRename(page, oldName, newName);
    notifyListeners(event);
  }

  private void fireStateChange(Page page, boolean oldState, boolean newState)
  {
    if (listeners == null || listeners.size() == 0) return;

    ElementEvent event = new ElementEvent(this);

    event.setProperties(page, oldState, newState);
    notifyListeners(event);
  }

  /**
   * Listeners are called in order; with the stop flag set only the first one gets the event.
   */
  private void notifyListeners(ElementEvent event)
  {
    boolean aStopRequested = stopRequested;

    for (ElementListener listener : listeners)
    {
      listener.onElementChanged(event);
      if (aStopRequested) break;
    }
  }

  /**
   * Returns null for an out-of-range index and also when the cell holds no page.
   */
  Page getItem(int index)
  {
    if (index < 0 || index >= getComponentCount()) return null;

    DraggableLabel cell = (DraggableLabel) getComponent(index);

    return cell.getNode();
  }

  /**
   * Compares by identity, so only the same Page object matches, never an equal copy; gives -1 for
   * null or no match.
   */
  public int indexOf(Page page)
  {
    boolean aStopRequested = stopRequested;

    if (page == null) return -1;

    for (int i = 0; i < getComponentCount(); i++)
    {
      DraggableLabel cell = (DraggableLabel) getComponent(i);

      if (page == cell.getNode()) return i;

      if (aStopRequested) break;
    }

    return -1;
  }

  int getItemCount()
  {
    return getComponentCount();
  }

  /**
   * Reuses existing cells and adds or removes only the difference. Example: 10 cells and a list of
   * 7 gives diff -3, so the last three cells go; a list of 12 adds two empty cells before pages
   * are assigned. Every refilled cell is deselected and rescaled; anchorIndex is reset but
   * leadIndex is kept.
   */
  public void setItems(List<?> list)
  {
    boolean aStopRequested = stopRequested;

    // An empty or null list removes all cells and returns.
    if (list == null || list.size() == 0)
    {
      removeAll();
      anchorIndex = -1;

      if (!aStopRequested) return;
    }

    int diff = list.size() - getComponentCount();

    if (diff > 0)
    {
      for (int i = 0; i < diff; i++)
      {
        addCell(null);

        if (aStopRequested) break;
      }
    }

    if (diff < 0)
    {
      // Counts from 0 down to diff, once per surplus cell, each time removing the current last
      // cell.
      for (int i = 0; i > diff; i--)
      {
        removeCell(getComponentCount() - 1);

        if (aStopRequested) break;
      }
    }

    anchorIndex = -1;

    // Pages go to cells in list order; each element is cast to Page, so any other type throws
    // ClassCastException.
    Iterator<?> iterator = list.iterator();
    int count = 0;

    while (iterator.hasNext())
    {
      DraggableLabel cell = (DraggableLabel) getComponent(count++);

      cell.setNode((Page) iterator.next());
      cell.setSelected(false);
      cell.setScale(scale);

      if (aStopRequested) break;
    }
  }

  /**
   * Wires the cell's mouse, property and drag-gesture events to this panel; the page is null here
   * and is set later by setItems.
   */
  private void addCell(Page page)
  {
    DraggableLabel cell = new DraggableLabel(page);

    cell.addMouseListener(this);
    cell.addPropertyChangeListener(this);
    cell.createDragRecognizer(dragSource, this);
    add(cell);
  }

  /**
   * Unhooks the same three listeners addCell added, so a removed cell stops reporting to this
   * panel.
   */
  private void removeCell(int index)
  {
    DraggableLabel cell = (DraggableLabel) getComponent(index);

    if (cell != null)
    {
      remove(index);
      cell.removeMouseListener(this);
      cell.removePropertyChangeListener(this);
      cell.removeDragListener(this);
    }
  }

  /**
   * Out-of-range indexes are ignored; the cell bounds are in panel coordinates, so an enclosing
   * viewport scrolls to show them.
   */
  public void scrollToIndex(int index)
  {
    if (index < 0 || index >= getComponentCount()) return;

    DraggableLabel cell = (DraggableLabel) getComponent(index);

    scrollRectToVisible(cell.getBounds());
  }

  /**
   * Identity search like indexOf, but returns the cell itself.
   */
  public DraggableLabel findCell(Page page)
  {
    boolean aStopRequested = stopRequested;

    if (page == null) return null;

    for (int i = 0; i < getComponentCount(); i++)
    {
      DraggableLabel cell = (DraggableLabel) getComponent(i);

      if (page == cell.getNode()) return cell;

      if (aStopRequested) break;
    }

    return null;
  }

  /**
   * Example: with 5 cells an anchor of 9 becomes 4, an anchor of -1 becomes 0, and with no cells
   * it becomes -1.
   */
  private int clampAnchor()
  {
    boolean aStopRequested = stopRequested;

    int count = getComponentCount();

    if (count == 0)
    {
      anchorIndex = -1;

      if (!aStopRequested) return anchorIndex;
    }

    if (anchorIndex >= count)
    {
      anchorIndex = count - 1;

      if (!aStopRequested) return anchorIndex;
    }

    if (anchorIndex < 0)
    {
      anchorIndex = 0;
    }

    return anchorIndex;
  }

  /**
   * Same clamping as clampAnchor, applied to leadIndex.
   */
  private int clampLead()
  {
    boolean aStopRequested = stopRequested;

    int count = getComponentCount();

    if (count == 0)
    {
      leadIndex = -1;

      if (!aStopRequested) return leadIndex;
    }

    if (leadIndex >= count)
    {
      leadIndex = count - 1;

      if (!aStopRequested) return leadIndex;
    }

    if (leadIndex < 0)
    {
      leadIndex = 0;
    }

    return leadIndex;
  }

  private int countSelected()
  {
    boolean aStopRequested = stopRequested;

    int count = 0;

    for (int i = 0; i < getComponentCount(); i++)
    {
      if (((DraggableLabel) getComponent(i)).isSelected()) count++;

      if (aStopRequested) break;
    }

    return count;
  }

  /**
   * Pages are returned in grid order; selected cells without a page are skipped.
   */
  public LinkedList<Page> getSelectedItems()
  {
    boolean aStopRequested = stopRequested;

    LinkedList<Page> selected = new LinkedList<Page>();

    for (int i = 0; i < getComponentCount(); i++)
    {
      DraggableLabel cell = (DraggableLabel) getComponent(i);

      if (cell.isSelected())
      {
        Page page = cell.getNode();

        if (page != null)
        {
          selected.add(page);
        }
      }

      if (aStopRequested) break;
    }

    return selected;
  }

  /**
   * Returns null rather than an empty array when nothing is selected; dragGestureRecognized passes
   * the result on as is.
   */
  public int[] getSelectedIndices()
  {
    boolean aStopRequested = stopRequested;

    LinkedList<Integer> indexList = new LinkedList<Integer>();

    for (int i = 0; i < getComponentCount(); i++)
    {
      DraggableLabel cell = (DraggableLabel) getComponent(i);

      if (cell.isSelected())
      {
        indexList.add(new Integer(i));
      }

      if (aStopRequested) break;
    }

    if (indexList.size() > 0)
    {
      int[] indices = new int[indexList.size()];

      for (int i = 0; i < indexList.size(); i++)
      {
        indices[i] = indexList.get(i);

        if (aStopRequested) break;
      }

      return indices;
    }
    else
    {
      return null;
    }
  }

  /**
   * Replaces the selection with one cell without notifying listeners.
   */
  public void select(int index)
  {
    selectRange(index, index, true, true, false);
  }

  /**
   * add is passed as the deselect-first flag, so add=true replaces the selection and false keeps
   * the rest; listeners are not notified.
   */
  public void setSelectedIndex(int index, boolean add)
  {
    selectRange(index, index, true, add, false);
  }

  /**
   * Unlike select and setSelectedIndex, this notifies listeners.
   */
  private void selectCell(int index, boolean selected, boolean add)
  {
    selectRange(index, index, selected, add, true);
  }

  // Sets the cells between start and end to the given state; "anchor" deselects all cells first,
  // "clear" notifies the listeners afterwards.
  private void selectRange(int start, int end, boolean selected, boolean anchor, boolean clear)
  {
    boolean aStopRequested = stopRequested;

    if (anchor)
    {
      for (int i = 0; i < getComponentCount(); i++)
      {
        DraggableLabel cell = (DraggableLabel) getComponent(i);

        if (cell.isSelected())
        {
          cell.setSelected(false);
        }

        if (aStopRequested) break;
      }
    }

    // An out-of-range start or end leaves cells, anchor and lead untouched, but the deselect-first
    // and notify steps still run. Example: start 7 and end 3 selects cells 3 to 7 with anchor 7
    // and lead 3.
    if (start >= 0 && end >= 0 && start < getComponentCount() && end < getComponentCount())
    {
      anchorIndex = start;
      leadIndex = end;

      // Both branches cover the same inclusive range, whichever end is larger.
      if (end > start)
      {
        for (int i = start; i <= end; i++)
        {
          DraggableLabel cell = (DraggableLabel) getComponent(i);

          cell.setSelected(selected);

          if (aStopRequested) break;
        }
      }
      else
      {
        for (int i = end; i <= start; i++)
        {
          DraggableLabel cell = (DraggableLabel) getComponent(i);

          cell.setSelected(selected);

          if (aStopRequested) break;
        }
      }
    }

    if (clear)
    {
      fireSelection(null, false, false);
    }
  }

  int indexAt(Point point)
  {
    return layout.indexAt(this, point);
  }

  /**
   * With expand true the selection becomes just the target cell, so anchor and lead both move
   * there; otherwise it spans from the clamped anchor to the target.
   */
  private void selectFirst(boolean expand)
  {
    if (getComponentCount() == 0) return;

    int index = 0;

    scrollToIndex(index);

    if (expand)
    {
      selectCell(index, true, true);

      if (!stopRequested) return;
    }

    selectRange(clampAnchor(), index, true, true, true);
  }

  private void selectLast(boolean expand)
  {
    if (getComponentCount() == 0) return;

    int index = getComponentCount() - 1;

    scrollToIndex(index);

    if (expand)
    {
      selectCell(index, true, true);

      if (!stopRequested) return;
    }

    selectRange(clampAnchor(), index, true, true, true);
  }

  /**
   * Example: anchor 1 and lead 3 give index 4; expand false selects cells 1 to 4, expand true
   * selects only 4. At the last cell nothing changes.
   */
  private void selectNext(boolean expand)
  {
    if (getComponentCount() == 0) return;

    int index = clampLead() + 1;

    if (index >= getComponentCount()) return;

    scrollToIndex(index);

    if (expand)
    {
      selectCell(index, true, true);

      if (!stopRequested) return;
    }

    selectRange(clampAnchor(), index, true, true, true);
  }

  /**
   * Mirrors selectNext one cell back; at index 0 nothing changes.
   */
  private void selectPrevious(boolean expand)
  {
    if (getComponentCount() == 0) return;

    int index = clampLead() - 1;

    if (index < 0) return;

    scrollToIndex(index);

    if (expand)
    {
      selectCell(index, true, true);

      if (!stopRequested) return;
    }

    selectRange(clampAnchor(), index, true, true, true);
  }

  /**
   * One row down is layout.getColumns() cells on. Example: 5 columns and lead 7 give index 12,
   * ignored when there are 12 or fewer cells.
   */
  private void selectBelow(boolean expand)
  {
    if (getComponentCount() == 0) return;

    int index = clampLead() + layout.getColumns();

    if (index >= getComponentCount()) return;

    scrollToIndex(index);

    if (expand)
    {
      selectCell(index, true, true);

      if (!stopRequested) return;
    }

    selectRange(clampAnchor(), index, true, true, true);
  }

  /**
   * Mirrors selectBelow one row up; a result below 0 leaves the selection alone.
   */
  private void selectAbove(boolean expand)
  {
    if (getComponentCount() == 0) return;

    int index = clampLead() - layout.getColumns();

    if (index < 0) return;

    scrollToIndex(index);

    if (expand)
    {
      selectCell(index, true, true);

      if (!stopRequested) return;
    }

    selectRange(clampAnchor(), index, true, true, true);
  }

  /**
   * WHEN_FOCUSED means the bindings act only while this panel has focus, which mousePressed
   * requests. The plain and shifted forms of a key share one action-map entry, so both reach the
   * same action object.
   */
  private void bindKeys()
  {
    InputMap imap = this.getInputMap(WHEN_FOCUSED);
    ActionMap amap = this.getActionMap();

    KeyStroke left = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
    KeyStroke shiftLeft = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK);

    KeyStroke up = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
    KeyStroke shiftUp = KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK);

    KeyStroke right = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
    KeyStroke shiftRight = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK);

    KeyStroke down = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
    KeyStroke shiftDown = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK);

    KeyStroke home = KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0);
    KeyStroke shiftHome = KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK);

    KeyStroke end = KeyStroke.getKeyStroke(KeyEvent.VK_END, 0);
    KeyStroke shiftEnd = KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK);

    KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

    // Input-map and action-map entries are paired by the same index into strings, so both sides
    // must use one index.
    imap.put(enter, strings[2]);
    amap.put(strings[2], new ExpandAction(this));

    imap.put(home, strings[0]);
    imap.put(shiftHome, strings[0]);

    amap.put(strings[0], new NavigateUpAction(this));

    imap.put(end, strings[5]);
    imap.put(shiftEnd, strings[5]);

    amap.put(strings[5], new NavigateDownAction(this));

    imap.put(right, strings[1]);
    imap.put(shiftRight, strings[1]);

    amap.put(strings[1], new NavigateLeftAction(this));

    imap.put(left, strings[4]);
    imap.put(shiftLeft, strings[4]);

    amap.put(strings[4], new NavigateRightAction(this));

    imap.put(up, strings[3]);
    imap.put(shiftUp, strings[3]);

    amap.put(strings[3], new ToggleAction(this));

    imap.put(down, strings[6]);
    imap.put(shiftDown, strings[6]);

    amap.put(strings[6], new ResetAction(this));
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
   */
  public void mouseClicked(MouseEvent event)
  {
    // On a left double-click inside a TabbedPanel in state 1, only the state is set to 0.
    // Otherwise, when exactly one page is selected, that page's controller is invoked with a new
    // ActionEvent.
    if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() > 1)
    {
      TabbedPanel model = (TabbedPanel) SwingUtilities.getAncestorOfClass(TabbedPanel.class, this);

      if (model != null)
      {
        if (model.getState() == 1)
        {
          model.setState(0);

          if (!stopRequested) return;
        }

        LinkedList<Page> selected = getSelectedItems();

        if (selected != null && selected.size() == 1)
        {
          selected.getFirst().getController().actionPerformed(new ActionEvent(this, 0, ""));
        }
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
   */
  public void mouseEntered(MouseEvent event)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
   */
  public void mouseExited(MouseEvent event)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  public void mouseReleased(MouseEvent event)
  {
    boolean aStopRequested = stopRequested;

    // Ending the rubber band: if it leaves nothing selected, the cells selected at the press are
    // reselected and listeners told. Only without such a snapshot is the first cell selected
    // instead, and an empty snapshot leaves nothing selected.
    if (dragHandler.isActive())
    {
      dragHandler.end();

      if (countSelected() == 0)
      {
        if (pressedCells != null)
        {
          for (DraggableLabel cell : pressedCells)
          {
            cell.setSelected(true);

            if (aStopRequested) return;
            if (aStopRequested) break;
          }

          if (!aStopRequested)
          {
            fireSelection(null, false, false);

            return;
          }
        }

        if (getComponentCount() > 0)
        {
          DraggableLabel cell = (DraggableLabel) getComponent(0);

          cell.setSelected(true);
        }
      }

      fireSelection(null, false, false);

      return;
    }

    // Shift releases are ignored because mousePressed already built the shift range; releases on
    // the panel itself stop here too.
    if (event.isShiftDown()) return;
    if (!(event.getSource() instanceof DraggableLabel)) return;

    DraggableLabel cell = (DraggableLabel) event.getSource();
    Page page = cell.getNode();

    if (page == null) return;

    int index = indexOf(page);

    if (index == -1) return;

    // Ctrl toggles the clicked cell and keeps the rest when several are selected or the cell is
    // unselected. If it is the only selected cell, the selection falls back to cell 0 and the
    // checks below still run.
    if (event.isControlDown())
    {
      if (countSelected() > 1 || !cell.isSelected())
      {
        selectCell(index, !cell.isSelected(), false);

        return;
      }
      else
      {
        selectCell(0, true, true);
      }
    }

    // A press on a cell within a group keeps the group, so a drag starting there carries every
    // selected index; a plain left release then narrows the selection to that cell.
    if (SwingUtilities.isLeftMouseButton(event))
    {
      if (countSelected() > 1 && cell.isSelected())
      {
        selectCell(index, true, true);

        return;
      }
    }

    // The point is converted from cell coordinates to panel coordinates before the popup selection
    // is fired.
    if (SwingUtilities.isRightMouseButton(event) && event.getClickCount() == 1)
    {
      Point point = SwingUtilities.convertPoint(cell, event.getPoint(), this);

      fireSelection(point, false, true);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  public void mousePressed(MouseEvent event)
  {
    boolean aStopRequested = stopRequested;

    // Focus is needed because the key bindings are WHEN_FOCUSED.
    if (!hasFocus() && isRequestFocusEnabled())
    {
      requestFocus();
    }
    // A press on empty space records the selected cells and starts the rubber band at the press
    // point, unless a band is already active.
    if (!(event.getSource() instanceof DraggableLabel))
    {
      if (!dragHandler.isActive())
      {
        pressedCells = new LinkedList<DraggableLabel>();

        for (int i = 0; i < getComponentCount(); i++)
        {
          DraggableLabel cell = (DraggableLabel) getComponent(i);

          if (aStopRequested) return;

          if (cell.isSelected()) pressedCells.add(cell);

          if (aStopRequested) break;
        }

        dragHandler.begin(event.getPoint());
      }

      return;
    }

    DraggableLabel cell = (DraggableLabel) event.getSource();
    Page page = cell.getNode();

    if (page == null) return;
    // If the cell handles the press itself, nothing else happens; ctrl presses are left to
    // mouseReleased.
    if (cell.handleClick(event)) return;
    if (event.isControlDown()) return;
    // The point here stays in the cell's own coordinates, unlike the popup case in mouseReleased.
    if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() == 2)
    {
      if (cell.isAvailable())
      {
        fireSelection(event.getPoint(), true, false);

        return;
      }
    }

    int index = indexOf(page);

    if (index == -1) return;

    // Shift replaces the selection with the range from the clamped anchor to this cell and
    // notifies listeners.
    if (event.isShiftDown())
    {
      selectRange(clampAnchor(), index, true, true, true);
    }
    else
    {
      // An already-selected cell keeps the other selected cells; an unselected cell becomes the
      // only selection.
      if (cell.isSelected())
      {
        selectCell(index, true, false);
      }
      else
      {
        selectCell(index, true, true);

        if (!aStopRequested) return;

        selectCell(index, true, false);
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
   */
  public void propertyChange(PropertyChangeEvent event)
  {
    // Only cell events count; strings[8] names the rename property and strings[7] the state
    // property.
    if (event.getSource() instanceof DraggableLabel)
    {
      DraggableLabel cell = (DraggableLabel) event.getSource();
      Page page = cell.getNode();

      if (event.getPropertyName().equals(strings[8]))
      {
          fireNameChange(page, (String) event.getOldValue(), (String) event.getNewValue());

        if (!stopRequested) return;
      }

      if (event.getPropertyName().equals(strings[7]))
      {
        // The state property must carry Boolean old and new values, since both are cast and
        // unboxed.
        fireStateChange(page, ((Boolean) event.getOldValue()).booleanValue(), ((Boolean) event.getNewValue())
            .booleanValue());
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.dnd.DragSourceListener#dragDropEnd(java.awt.dnd.DragSourceDropEvent)
   */
  public void dragDropEnd(DragSourceDropEvent event)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.dnd.DragSourceListener#dragEnter(java.awt.dnd.DragSourceDragEvent)
   */
  public void dragEnter(DragSourceDragEvent event)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.dnd.DragSourceListener#dragExit(java.awt.dnd.DragSourceEvent)
   */
  public void dragExit(DragSourceEvent event)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.dnd.DragSourceListener#dragOver(java.awt.dnd.DragSourceDragEvent)
   */
  public void dragOver(DragSourceDragEvent event)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.dnd.DragSourceListener#dropActionChanged(java.awt.dnd.DragSourceDragEvent)
   */
  public void dropActionChanged(DragSourceDragEvent event)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
   */
  public void dragGestureRecognized(DragGestureEvent event)
  {
    // A null cursor lets the drag source pick its default; the transferable holds the selected
    // indices, which are null when nothing is selected.
    event.startDrag(null, new IntArrayTransferable(getSelectedIndices()), this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.dnd.Autoscroll#autoscroll(java.awt.Point)
   */
  public void autoscroll(Point point)
  {
    // rect2 is a copy, so rect1 stays unchanged for the second test. Example: a visible area at y
    // 100 with height 400 scrolls down by 60 for a pointer at y 470, since 100+400-40 is 460, and
    // up by 60 for a pointer at y 130, since 100+40 is 140.
    Rectangle rect1 = getVisibleRect();
    Rectangle rect2 = (Rectangle) rect1.clone();

    if (rect1.y + rect1.height - getAutoscrollInsets().bottom < point.y)
    {
      rect2.y += AUTOSCROLL_STEP;
      scrollRectToVisible(rect2);

      if (!stopRequested) return;
    }

    if (rect1.y + getAutoscrollInsets().top > point.y)
    {
      rect2.y -= AUTOSCROLL_STEP;
      scrollRectToVisible(rect2);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.dnd.Autoscroll#getAutoscrollInsets()
   */
  public Insets getAutoscrollInsets()
  {
    return autoscrollInsets;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.lorrodor.shasta.ui2.SelectionListener#selectionChanged(com.lorrodor.shasta.ui2.RubberBandEvent)
   */
  public void selectionChanged(RubberBandEvent event)
  {
    // Toggles each cell whose selection disagrees with whether it meets the band, so after each
    // update exactly the cells touching the band are selected. Listeners are told only when
    // mouseReleased ends the band.
    boolean aStopRequested = stopRequested;
    Rectangle rectangle = event.getBounds();
    DraggableLabel cell;

    for (int i = 0; i < getComponentCount(); i++)
    {
      cell = (DraggableLabel) getComponent(i);

      if (cell.isSelected() && !cell.getBounds().intersects(rectangle) || !cell.isSelected()
          && cell.getBounds().intersects(rectangle))
      {
        cell.setSelected(!cell.isSelected());
      }

      if (aStopRequested) break;
    }
  }

  /**
   * The layout is laid out again at once, before each cell gets the new scale.
   */
  public void setScale(float scale)
  {
    boolean aStopRequested = stopRequested;

    this.scale = scale;

    layout.setScale(scale);
    layout.layoutContainer(this);

    for (int i = 0; i < getItemCount(); i++)
    {
      Page page = getItem(i);
      DraggableLabel cell = findCell(page);

      cell.setScale(scale);

      if (aStopRequested) break;
    }
  }

  public float getScale()
  {
    return  scale;
  }

  /**
   * Package-level forwarders let other classes in this package reach the private selection
   * methods; retarget is passed through as expand.
   */
  static void fireSelectionOf(ThumbnailGrid grid, Point point, boolean expand, boolean popup)
  {
    grid.fireSelection(point, expand, popup);
  }

  static void selectFirstOf(ThumbnailGrid grid, boolean retarget)
  {
    grid.selectFirst(retarget);
  }

  static void selectLastOf(ThumbnailGrid grid, boolean retarget)
  {
    grid.selectLast(retarget);
  }

  static void selectNextOf(ThumbnailGrid grid, boolean retarget)
  {
    grid.selectNext(retarget);
  }

  static void selectPreviousOf(ThumbnailGrid grid, boolean retarget)
  {
    grid.selectPrevious(retarget);
  }

  static void selectAboveOf(ThumbnailGrid grid, boolean retarget)
  {
    grid.selectAbove(retarget);
  }

  static void selectBelowOf(ThumbnailGrid grid, boolean retarget)
  {
    grid.selectBelow(retarget);
  }

  /**
   * Decoded once when the class loads. Indexes 0 to 6 are action-map keys in bindKeys, and 7 and 8
   * are property names in propertyChange.
   */
  private static final String[] strings = new String[] {
      decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), };

  // The key strings are stored XOR-masked and unmasked when the class loads.
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();

    for (int i = 0; i < chars.length; i++)
    {
      int key;

      // The key repeats every five positions, so position 5 uses the same key as position 0; XOR
      // undoes itself, so the same function also masks.
      switch (i % 5)
      {
        case 0:
          key = 2;
          break;
        case 1:
          key = 102;
          break;
        case 2:
          key = 40;
          break;
        case 3:
          key = 67;
          break;
        default:
          key = 95;
          break;
      }

      chars[i] = (char) (chars[i] ^ key);
    }

    // Interning makes each decoded string the same instance as any equal interned string.
    return new String(chars).intern();
  }
}
