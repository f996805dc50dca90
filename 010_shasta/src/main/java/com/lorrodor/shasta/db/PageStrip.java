/*
 * Displays one ItemTile per Page in a fixed grid and keeps the tiles' selection in step with
 * keyboard, mouse, rubber-band and drag input. Selection is stored on the tiles themselves, while
 * anchorIndex and focusIndex record the two ends of the last range so that Shift extensions and
 * arrow moves know where to start. Mouse events from the strip background and from every tile
 * reach the same handlers, which tell them apart by event source. Presses pick tiles or start a
 * rubber band, and releases finish the band or apply Control toggles and right-click menus.
 * Changes reach registered PageListener objects as DropEvent values carrying a selection, a text
 * change or a flag change taken from tile property events.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.ui2.SelectionListener;
import com.lorrodor.shasta.ui2.RubberBand;
import com.lorrodor.shasta.ui2.IntArrayTransferable;
import com.lorrodor.shasta.ui2.RubberBandEvent;
import com.lorrodor.shasta.dock.TabbedPanel;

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
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Panel showing page tiles in a grid, with keyboard, mouse and drag selection.
 */
public class PageStrip extends JPanel implements MouseListener, PropertyChangeListener, DragSourceListener, DragGestureListener, Autoscroll, SelectionListener
{
  /**
   * Places tiles by index in a grid, maps points back to indices and supplies the column count
   * used for row-wise keyboard moves.
   */
  private FixedGridLayout layout;

  /**
   * Raw list of PageListener objects, notified in the order they were added.
   */
  private List listeners;

  /**
   * Index where the last selected range started, or -1 for none; Shift selections extend from
   * here.
   */
  private int anchorIndex;
  /**
   * Index where the last selected range ended, or -1 for none; arrow moves step from here.
   */
  private int focusIndex;

  private DragSource dragSource;
  private RubberBand dragSelector;


  /**
   * Tiles that were selected when a rubber-band drag began, kept so they can be reselected if the
   * band ends up selecting nothing.
   */
  private List draggedViews;

  public PageStrip(int initialRows, int initialColumns)
  {
    super();

    layout = new FixedGridLayout(ItemTile.getTileSize(), initialRows, initialColumns, true);
    setLayout(layout);

    // The strip listens to its own background presses here; each tile also gets this listener in
    // addPageView, so one handler serves both.
    addMouseListener(this);
    listeners       = new LinkedList();
    anchorIndex     = -1;
    focusIndex      = -1;
    dragSource      = new DragSource();
    dragSelector    = new RubberBand(this);
    dragSelector.addListener(this);

    bindKeys();
  }

  public void addListener(PageListener l)
  {
    listeners.add(l);
  }

  public void removeListener(PageListener l)
  {
    listeners.remove(l);
  }
 
  /**
   * The selection list is only built when someone is listening; p is null for keyboard or
   * programmatic changes.
   */
  private void fireSelectionAt(Point p, boolean opensInspector, boolean showsMenu)
  {
    if (listeners.size() == 0)
      return;

    DropEvent evt = new DropEvent(this);
    evt.setSelection(getSelectedPages(), p, opensInspector, showsMenu);

    notifyListeners(evt);
  }
 

    /**
     * Reports a tile's text property change to listeners; called from propertyChange.
     */
    private void fireTextChange(Page page, String oldText, String newText)
    {
        if (listeners == null || listeners.size() == 0)
            return;

        DropEvent evt = new DropEvent(this);
        evt.setTextChange(page, oldText, newText);

        notifyListeners(evt);
    }
    
    
  /**
   * Reports a tile's boolean flag change to listeners; called from propertyChange.
   */
  private void fireFlagChange(Page page, boolean oldFlag, boolean newFlag)
  {
    if (listeners == null || listeners.size() == 0)
      return;

    DropEvent evt = new DropEvent(this);
    evt.setFlagChange(page, oldFlag, newFlag);

    notifyListeners(evt);
  }

  /**
   * Listeners must not add or remove listeners while being notified, because the LinkedList
   * iterator would then throw ConcurrentModificationException.
   */
  private void notifyListeners(DropEvent evt)
  {
    for (Iterator i = listeners.iterator(); i.hasNext(); )
    {
      PageListener l = (PageListener)i.next();
      l.pageChanged(evt);
    }
  }

  /**
   * Returns null rather than throwing for an out-of-range index.
   */
  Page getPageAt(int index)
  {
    if (index < 0 || index >= getComponentCount())
      return null;

    return ((ItemTile)getComponent(index)).getItem();
  }

  /**
   * Compares by identity and returns the first matching tile's index, or -1 for null or a page not
   * shown.
   */
  public int indexOfPage(Page p)
  {
    if (p == null)
      return -1;

    for (int i = 0; i < getComponentCount(); i++)
    {
      ItemTile view = (ItemTile)getComponent(i);
      Page page = view.getItem();
      if (p == page)
        return i;
    }

    return -1;
  }

  int getPageCount()
  {
    return getComponentCount();
  }

  /**
   * Reuses existing tiles and only adds or removes the difference, so pages are swapped into tiles
   * rather than rebuilding the grid. For example, with 3 tiles and 5 pages two empty tiles are
   * added; with 5 tiles and 2 pages the last three are removed.
   */
  public void setPages(List pages)
  {
    if (pages == null || pages.size() == 0)
    {
      removeAll();
      anchorIndex = -1;
      return;
    }

    // Positive diff means tiles must be added, negative means tiles must be removed from the end.
    int diff = pages.size() - getComponentCount();
    if (diff > 0)
    {
      int i = 0;
      while (i < diff)
      {
        addPageView(null);
        i++;
      }
    }
    else
      if (diff < 0)
      {
        int i = 0;
        while (i > diff)
        {
          removePageView(getComponentCount()-1);
          i--;
        }
      }

    // The old anchor no longer refers to the same page once items are reassigned.
    anchorIndex = -1;


    // Every reused tile is deselected and given the current zoom, so pages never inherit a
    // previous page's state.
    int i = 0;
    for (Iterator iter = pages.iterator(); iter.hasNext(); i++)
    {
      ItemTile pt = (ItemTile)getComponent(i);
      pt.setItem((Page)iter.next());
      pt.setSelected(false);
      pt.setScale(zoom);
    }
  }

  /**
   * Each new tile reports mouse and property events to this strip and can start drags through the
   * shared DragSource.
   */
  private void addPageView(Page page)
  {
    ItemTile pt = new ItemTile(page);
    pt.addMouseListener(this);
    pt.addPropertyChangeListener(this);
    pt.enableDrag(dragSource, this);
   
    add(pt);
  }

  /**
   * Detaches the strip's listeners so a removed tile no longer feeds events into the selection
   * logic.
   */
  private void removePageView(int index)
  {
    ItemTile pt = (ItemTile)getComponent(index);
    if (pt != null)
    {
      remove(index);

      pt.removeMouseListener(this);
      pt.removePropertyChangeListener(this);
      pt.disableDrag(this);
    }
  }

  /**
   * Scrolls an enclosing viewport just enough to show the tile; indices out of range are ignored.
   */
  public void scrollToPage(int index)
  {
    if (index  < 0 || index >= getComponentCount())
      return;

    ItemTile pt = (ItemTile)getComponent(index);
    Rectangle r = pt.getBounds();
    scrollRectToVisible(r);
  }

  public ItemTile findPageView(Page page)
  {
    if (page == null)
      return null;

    for (int i = 0; i < getComponentCount(); i++)
    {
      ItemTile pt = (ItemTile)getComponent(i);
      if (page == pt.getItem())
        return pt;
    }
    return null;
  }


  /**
   * Forces anchorIndex into 0..count-1, or -1 when there are no tiles, so range selection never
   * starts outside the grid. An unset anchor of -1 becomes 0 once tiles exist.
   */
  private int clampAnchor()
  {
    int childCount = getComponentCount();

    if (childCount == 0)
      anchorIndex = -1;
    else
    if (anchorIndex >= childCount)
      anchorIndex = childCount - 1;
    else
      if (anchorIndex < 0)
        anchorIndex = 0;

    return anchorIndex;
  }

  /**
   * Same clamping as clampAnchor, applied to focusIndex before arrow moves step from it.
   */
  private int clampFocus()
  {
    int childCount = getComponentCount();

    if (childCount == 0)
      focusIndex = -1;
    else
      if (focusIndex >= childCount)
        focusIndex = childCount - 1;
      else
        if (focusIndex < 0)
          focusIndex = 0;

    return focusIndex;
  }


  private int countSelected()
  {
    int selected = 0;
    for (int i = 0; i < getComponentCount(); i++)
      if (((ItemTile)getComponent(i)).isSelected())
        selected++;
    return selected;
  }

  /**
   * Tiles without a page are skipped, so this list can be shorter than countSelected reports.
   */
  public LinkedList getSelectedPages()
  {
    LinkedList pages = new LinkedList();
    for (int i = 0; i < getComponentCount(); i++)
    {
      ItemTile pt = (ItemTile)getComponent(i);
      if (pt.isSelected())
      {
        Page p = pt.getItem();
        if (p != null)
          pages.add(p);
      }
    }
    return pages;
  }

  /**
   * Returns null instead of an empty array when nothing is selected.
   */
  public int[] getSelectedIndices()
  {
    LinkedList selected = new LinkedList();
    for (int i = 0; i < getComponentCount(); i++)
      if (((ItemTile)getComponent(i)).isSelected())
        selected.add(new Integer(i));

    if (selected.size() == 0)
      return null;

    int[] indices = new int[selected.size()];
    for (int i = 0; i < selected.size(); i++)
      indices[i] = ((Integer)selected.get(i)).intValue();

    return indices;
  }

  /**
   * Selects only this tile, clearing others, without notifying listeners.
   */
  public void selectSingle(int index)
  {
    selectRange(index, index, true, true, false);
  }

  /**
   * Selects this tile, optionally keeping the existing selection, without notifying listeners.
   */
  public void selectIndex(int index, boolean clearSelection)
  {
    selectRange(index, index, true, clearSelection, false);
  }

  /**
   * Unlike the public variants this always notifies listeners; with select false it deselects the
   * tile, which the Control-click toggle relies on.
   */
  private void selectPage(int index, boolean select, boolean clearSelection)
  {
    selectRange(index, index, select, clearSelection, true);
  }


  /**
   * The two indices may come in either order, and anchor and focus keep that order. For example,
   * anchor 6 and index 3 selects tiles 3 to 6 with anchorIndex 6 and focusIndex 3.
   */
  private void selectRange(int firstIndex, int lastIndex, boolean select, boolean clearSelection, boolean fireEvent)
  {
    if (clearSelection)
      for (int i = 0; i < getComponentCount(); i++)
      {
        ItemTile pt = (ItemTile)getComponent(i);
        if (pt.isSelected())
          pt.setSelected(false);
      }

    // an out-of-range pair only skips the selection, the event is still fired
    if (firstIndex >= 0 && lastIndex >= 0 &&
      firstIndex < getComponentCount() && lastIndex < getComponentCount())
    {
      anchorIndex  = firstIndex;
      focusIndex   = lastIndex;

      if (lastIndex > firstIndex)
      {
        for (int i = firstIndex; i <= lastIndex; i++)
        {
          ItemTile pt = (ItemTile)getComponent(i);
          pt.setSelected(select);
        }
      }
      else
      {
        for (int i = lastIndex; i <= firstIndex; i++)
        {
          ItemTile pt = (ItemTile)getComponent(i);
          pt.setSelected(select);
        }
      }
    }
    if (fireEvent)
      fireSelectionAt(null, false, false);
  }

  int indexAt(Point pt)
  {
    return layout.indexAt(this, pt);
  }

  /**
   * Home key handler: without clearSelection, the range runs from the anchor to the first tile.
   */
  private void selectFirst(boolean clearSelection)
  {
    if (getComponentCount() == 0)
    return;

    int index = 0;
    scrollToPage(index);
    if (clearSelection)
    {
      selectPage(index, true, true);
      return;
    }

    selectRange(clampAnchor(), index, true, true, true);
  }


  /**
   * End key handler: without clearSelection, the range runs from the anchor to the last tile.
   */
  private void selectLast(boolean clearSelection)
  {
    if (getComponentCount() == 0)
    return;

    int index = getComponentCount()-1;
    scrollToPage(index);
    if (clearSelection)
    {
      selectPage(index, true, true);
      return;
    }

    selectRange(clampAnchor(), index, true, true, true);
  }

  /**
   * Steps one tile forward from the focus and does nothing at the last tile. With anchor 2 and
   * focus 5, a Shift move selects tiles 2 to 6 and sets focus to 6.
   */
  private void selectNext(boolean clearSelection)
  {
    if (getComponentCount() == 0)
      return;

    int index = clampFocus() + 1;
    if (index >= getComponentCount())
      return;
    scrollToPage(index);
    if (clearSelection)
    {
      selectPage(index, true, true);
      return;
    }

    selectRange(clampAnchor(), index, true, true, true);
  }

  /**
   * Steps one tile back from the focus and does nothing at the first tile.
   */
  private void selectPrevious(boolean clearSelection)
  {
    if (getComponentCount() == 0)
      return;

    int index = clampFocus() - 1;
    if (index < 0)
      return;

    scrollToPage(index);
    if (clearSelection)
    {
      selectPage(index, true, true);
      return;
    }

    selectRange(clampAnchor(), index, true, true, true);
  }

  /**
   * Moves a whole row by adding the column count; with 4 columns and focus 5 the target is 9, and
   * nothing happens if that passes the last tile.
   */
  private void selectNextPage(boolean clearSelection)
  {
    if (getComponentCount() == 0)
      return;

    int index = clampFocus() + layout.getColumns();
    if (index >= getComponentCount())
      return;
    scrollToPage(index);
    if (clearSelection)
    {
      selectPage(index, true, true);
      return;
    }

    selectRange(clampAnchor(), index, true, true, true);
  }

  /**
   * Moves a whole row up by subtracting the column count; nothing happens if the target would be
   * below 0.
   */
  private void selectPreviousPage(boolean clearSelection)
  {
    if (getComponentCount() == 0)
      return;

    int index = clampFocus() - layout.getColumns();
    if (index < 0)
      return;

    scrollToPage(index);
    if (clearSelection)
    {
      selectPage(index, true, true);
      return;
    }

    selectRange(clampAnchor(), index, true, true, true);
  }


  // enciphered strings, decoded once when the class is loaded
  static final String[] STRINGS;

  /**
   * Each character is XORed with a key picked by its position modulo 5, so the key sequence
   * repeats every five characters; interning lets the results be matched as action keys and
   * property names.
   */
  static
  {
    String[] enciphered = { "", "", "", "", "", "", "", "", "" };
    STRINGS = new String[enciphered.length];
    for (int n = 0; n < enciphered.length; n++)
    {
      char[] chars = enciphered[n].toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 108;
            break;
          case 1:
            key = 46;
            break;
          case 2:
            key = 70;
            break;
          case 3:
            key = 103;
            break;
          default:
            key = 112;
            break;
        }
        chars[i] = (char)(chars[i] ^ key);
      }
      STRINGS[n] = new String(chars).intern();
    }
  }

  /**
   * Bindings apply only while the strip itself has focus, which is why mousePressed requests
   * focus. Each plain and Shift keystroke pair maps to the same action key, so the action must
   * tell the two apart.
   */
  private void bindKeys()
  {
    InputMap m = getInputMap(JComponent.WHEN_FOCUSED);
    ActionMap a = getActionMap();


    m.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), STRINGS[3]);
    a.put(STRINGS[3], new ResetZoomAction(this));

    m.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), STRINGS[5]);
    m.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.SHIFT_MASK), STRINGS[5]);
    a.put(STRINGS[5], new FirstPageAction(this));

    m.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), STRINGS[4]);
    m.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.SHIFT_MASK), STRINGS[4]);
    a.put(STRINGS[4], new LastPageAction(this));

    m.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), STRINGS[7]);
    m.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.SHIFT_MASK), STRINGS[7]);
    a.put(STRINGS[7], new NextPageAction(this));

    m.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), STRINGS[8]);
    m.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.SHIFT_MASK), STRINGS[8]);
    a.put(STRINGS[8], new PreviousPageAction(this));

    m.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), STRINGS[2]);
    m.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_MASK), STRINGS[2]);
    a.put(STRINGS[2], new RotateLeftAction(this));

    m.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), STRINGS[6]);
    m.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.SHIFT_MASK), STRINGS[6]);
    a.put(STRINGS[6], new RotateRightAction(this));

  }


  /**
   * Acts only on left double-clicks. If the enclosing TabbedPanel is in state 1 it is switched to
   * state 0; otherwise the editor action of the single selected page is run.
   */
  public void mouseClicked(MouseEvent evt)
  {
    if (!SwingUtilities.isLeftMouseButton(evt) || evt.getClickCount() <= 1)
      return;

    TabbedPanel g = (TabbedPanel)SwingUtilities.getAncestorOfClass(TabbedPanel.class, this);
    if (g != null)
    {
      if (g.getState() == 1)
        g.setState(0);
      else
      {
        LinkedList pages = getSelectedPages();
        if (pages == null || pages.size() != 1)
          return;

        Page page = (Page)pages.getFirst();
        page.getEditorKind().actionPerformed(new ActionEvent(this, 0, ""));
      }
    }
  }

  public void mouseEntered(MouseEvent evt)
  {
  }

  public void mouseExited(MouseEvent evt)
  {
  }

  /**
   * Rubber-band mode takes priority. If the band selected nothing, the selection saved in
   * mousePressed is reselected, or the first tile if none was saved.
   */
  public void mouseReleased(MouseEvent evt)
  {
    if (dragSelector.isActive())
    {
      dragSelector.end();

      if (countSelected() != 0)
      {
        fireSelectionAt(null, false, false);
        return;
      }

      if (draggedViews != null)
      {
        for (Iterator i = draggedViews.iterator(); i.hasNext(); )
        {
          ItemTile pt = (ItemTile)i.next();
          pt.setSelected(true);
        }
        fireSelectionAt(null, false, false);
      }
      else
      {
        if (getComponentCount() > 0)
        {
          ItemTile pt = (ItemTile)getComponent(0);
          pt.setSelected(true);
        }
        fireSelectionAt(null, false, false);
      }
      return;
    }

    // Shift clicks were already handled as range selections in mousePressed.
    if (evt.isShiftDown())
      return;

    if (! (evt.getSource() instanceof ItemTile))
      return;

    ItemTile pt = (ItemTile)evt.getSource();
    Page p = pt.getItem();
    if (p == null)
      return;

    int index = indexOfPage(p);
    if (index == -1)
      return;

    // Control toggles the clicked tile. When it is the only selected tile, page 0 is selected
    // alone instead and handling continues below.
    if (evt.isControlDown())
    {
      if (countSelected() > 1 || !pt.isSelected())
      {
        selectPage(index, !pt.isSelected(), false);
        return;
      }
      else
        selectPage(0, true, true);
    }

    // A plain left release on one tile of a multi-selection collapses the selection to that tile.
    if (SwingUtilities.isLeftMouseButton(evt) && countSelected() > 1 && pt.isSelected())
    {
      selectPage(index, true, true);
      return;
    }
 
    // The tile-relative point is converted to strip coordinates before the menu request is fired.
    if (SwingUtilities.isRightMouseButton(evt) && evt.getClickCount() == 1)
    {
      Point p2 = SwingUtilities.convertPoint(pt, evt.getPoint(), this);
      fireSelectionAt(p2, false, true);
    }
  }

  /**
   * Requesting focus here makes the WHEN_FOCUSED key bindings active after any click.
   */
  public void mousePressed(MouseEvent evt)
  {
    if (!hasFocus() && isRequestFocusEnabled())
      requestFocus();

    if (evt.getSource() instanceof ItemTile)
    {
      ItemTile pt = (ItemTile)evt.getSource();
      Page p = pt.getItem();
      if (p == null)
        return;

      // If the tile handles the click itself, selection is left unchanged.
      if (pt.handleClick(evt))
        return;

      // Control selections are applied on release, in mouseReleased.
      if (evt.isControlDown())
        return;

      // A left double-click on a tile whose item is available asks listeners to open an inspector;
      // the point stays in the tile's own coordinates.
      if (SwingUtilities.isLeftMouseButton(evt) && evt.getClickCount() == 2 && pt.isItemAvailable())
      {
        Point p2 = evt.getPoint();
        fireSelectionAt(p2, true, false);
        return;
      }

      int index = indexOfPage(p);
      if (index == -1)
        return;

      // Shift extends from the clamped anchor to the pressed tile, replacing the previous
      // selection.
      if (evt.isShiftDown())
      {
        selectRange(clampAnchor(), index, true, true, true);
        return;
      }
      else
        selectPage(index, true, true);
    }
    else
      if (!dragSelector.isActive())
      {
        // remember the current selection so it can be restored if the drag selects nothing
        draggedViews = new LinkedList();
        for (int i = 0; i < getComponentCount(); i++)
        {
          ItemTile pt = (ItemTile)getComponent(i);
          if (pt.isSelected())
            draggedViews.add(pt);
        }

        dragSelector.begin(evt.getPoint());
      }
  }
 
  /**
   * Only tile events are handled. The text property needs a String new value; the flag property's
   * old and new values are unboxed as Booleans.
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
    if (evt.getSource() instanceof ItemTile)
    {
      ItemTile pt = (ItemTile)evt.getSource();
      Page page = pt.getItem();

      if (evt.getPropertyName().equals(STRINGS[1]) && evt.getNewValue() instanceof String)
      {
        fireTextChange(page, (String)evt.getOldValue(), (String)evt.getNewValue());
        return;
      }

      if (evt.getPropertyName().equals(STRINGS[0]))
        fireFlagChange(page, ((Boolean)evt.getOldValue()).booleanValue(), ((Boolean)evt.getNewValue()).booleanValue());
    }
  }

  public void dragDropEnd(DragSourceDropEvent event)
  {
  }

  public void dragEnter(DragSourceDragEvent event)
  {
  }

  public void dragExit(DragSourceEvent event)
  {
  }

  public void dragOver(DragSourceDragEvent event)
  {
  }

  public void dropActionChanged(DragSourceDragEvent event)
  {
  }

  /**
   * The transfer carries the indices of the selected tiles, not the pages. A null cursor lets the
   * DragSource choose the default drag cursor.
   */
  public void dragGestureRecognized(DragGestureEvent e)
  {
    int[] indices = getSelectedIndices();
    IntArrayTransferable pt = new IntArrayTransferable(indices);
    e.startDrag(null, pt, this);
  }

   /**
    * Pointer distance from the visible edge, in pixels, within which a drag scrolls the strip.
    */
   private static final Insets autoscrollInsets = new Insets(40,40,40,40);
  /**
   * Pixels the visible rectangle moves per autoscroll call.
   */
  private static final int autoscrollStep = 60;

  /**
   * Scrolls down when the pointer is near the bottom and otherwise checks the top. With a visible
   * y of 100 and height 300, the bottom trigger is past 360; a pointer at 370 requests y 160.
   */
  public void autoscroll(Point p)
  {
    Rectangle bounds = getVisibleRect();
    Rectangle r = (Rectangle)bounds.clone();


    if (bounds.y+bounds.height-getAutoscrollInsets().bottom < p.y)
    {
      r.y += autoscrollStep;
      scrollRectToVisible(r);
      return;
    }

    if (bounds.y+getAutoscrollInsets().top > p.y)
    {
      r.y -= autoscrollStep;
      scrollRectToVisible(r);
    }
  }

  public Insets getAutoscrollInsets()
  {
    return autoscrollInsets;
  }

  /**
   * Toggles only tiles whose state differs from whether they intersect the band, so the selection
   * becomes exactly the tiles under it. Tiles selected before the drag but outside the band are
   * deselected.
   */
  @Override
  public void selectionChanged(RubberBandEvent area)
  {
    Rectangle r = area.getBounds();
    for (int i = 0; i < getComponentCount(); i++)
    {
      ItemTile pt = (ItemTile)getComponent(i);
      if ( (pt.isSelected() && !pt.getBounds().intersects(r)) ||
       (!pt.isSelected() && pt.getBounds().intersects(r)) )
        pt.setSelected(!pt.isSelected());
    }
  }


  /**
   * Current tile scale, also applied to tiles refreshed by setPages.
   */
  private float zoom = 1F;

  /**
   * The layout is run immediately with the new zoom, and then every tile is rescaled to match.
   */
  public void setZoom(float zoom)
  {
    this.zoom = zoom;
    layout.setZoom(zoom);
    layout.layoutContainer(this);

    for (int i = 0; i < getPageCount(); i++)
    {
      Page page= this.getPageAt(i);
      ItemTile pv = this.findPageView(page);
      pv.setScale(zoom);
    }
  }

  public float getZoom()
  {
    return zoom;
  }

  /**
   * Package-level static entry points give other classes in this package, such as key actions,
   * access to the private selection and event methods.
   */
  static void fireSelectionAtFor(PageStrip strip, Point p, boolean opensInspector, boolean showsMenu)
  {
    strip.fireSelectionAt(p, opensInspector, showsMenu);
  }

  static void selectFirstFor(PageStrip strip, boolean clearSelection)
  {
    strip.selectFirst(clearSelection);
  }

  static void selectLastFor(PageStrip strip, boolean clearSelection)
  {
    strip.selectLast(clearSelection);
  }

  static void selectNextFor(PageStrip strip, boolean clearSelection)
  {
    strip.selectNext(clearSelection);
  }

  static void selectPreviousFor(PageStrip strip, boolean clearSelection)
  {
    strip.selectPrevious(clearSelection);
  }

  static void selectPreviousPageFor(PageStrip strip, boolean clearSelection)
  {
    strip.selectPreviousPage(clearSelection);
  }

  static void selectNextPageFor(PageStrip strip, boolean clearSelection)
  {
    strip.selectNextPage(clearSelection);
  }

}
