/*
 * Shows the children of the selection manager's current item in a scrollable JList and feeds the
 * user's selection back to that manager. refreshMenus reloads the model in sorted order with
 * suppressEvents raised, so selection events caused by the reload are not reported. valueChanged
 * passes the final selected values to SelectionManager.setSelection with this panel as the source.
 * Double clicks run the shared OpenAction, popup triggers select the clicked cell and show the
 * menu, and dragging a selected local non-directory file starts a drag carrying its absolute path.
 * Subclasses choose the list and renderer through createList and createCellRenderer, which the
 * constructor calls before it wires the listeners.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui.ChangeEvent2;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.lorrodor.shasta.action.OpenAction;
import com.lorrodor.shasta.browse.LibraryItem;
import com.lorrodor.shasta.browse.LocalFileItem;
import com.lorrodor.shasta.widgets.StringTransferable;

public class FileListPanel
    extends MenuPanel
    implements ListSelectionListener, MouseListener, DragSourceListener,
               DragGestureListener
{
  /*
   * Fields
   */
  protected JList list;
  protected DefaultListModel model;
  protected JScrollPane scrollPane;
  protected DragSource dragSource;
  /**
   * This is the BorderLayout constraint used when the constructor adds the scroll pane, and the
   * static block sets it.
   */
  private static String scrollConstraint;

  /*
   * Initialization
   */
  static {
    String s = decodeString("".toCharArray());
    scrollConstraint = s.intern();
  }

  /**
   * Uses the same positional XOR scheme with its own five values, changing the array in place.
   */
  private static String decodeString(char[] c) {
    for (int i = 0; i < c.length; i++) {
      char c1 = c[i];
      int i1;
      switch (i % 5) {
        case 0:
          i1 = 121;
          break;
        case 1:
          i1 = 12;
          break;
        case 2:
          i1 = 125;
          break;
        case 3:
          i1 = 61;
          break;
        default:
          i1 = 48;
          break;
      }
      c[i] = (char)(c1 ^ i1);
    }
    return new String(c).intern();
  }
  
  /*
   * Construction
   */
  public FileListPanel()
  {
    super();

    this.setLayout(new BorderLayout());
    this.setBackground(Color.WHITE);

    this.model = new DefaultListModel();

    // The constructor calls these overridable factories, so a subclass override runs before that
    // subclass's own field initializers.
    this.list = this.createList();
    this.list.setModel(this.model);
    this.list.setCellRenderer(this.createCellRenderer());
    this.list.addMouseListener(this);
    this.list.addListSelectionListener(this);

    this.scrollPane = new JScrollPane(this.list);
    this.scrollPane.setBorder(BorderFactory.createEmptyBorder());

    this.add(this.scrollPane, scrollConstraint);

    // The recognizer watches the list for copy or move gestures and reports them to
    // dragGestureRecognized.
    this.dragSource = new DragSource();
    this.dragSource.createDefaultDragGestureRecognizer(this.list,
        DnDConstants.ACTION_COPY_OR_MOVE, this);
  }

  protected JList createList()
  {
    return new JList();
  }

  protected ListCellRenderer createCellRenderer()
  {
    return new LibraryItemCellRenderer();
  }

  /*
   * Selection management
   */
  @Override
  protected void refreshMenus()
  {
    // The flag stays raised while the model is rebuilt, so selection changes from removing
    // elements are not passed to the selection manager as user choices.
    suppressEvents = true;
    this.model.removeAllElements();
    LinkedList children = SelectionManager.getInstance()
        .getCurrent().getChildren(); 
    // Collections.sort reorders the returned list in place and needs its elements to be mutually
    // Comparable. Null or empty children leave the model empty.
    if (children != null) Collections.sort(children);
    if (children != null && children.size() != 0) {
      for (Iterator i = children.iterator(); i.hasNext();) {
        this.model.addElement(i.next());
        if (SelectionManager.guard != 0) {
          return;
        }
      }
    }
    suppressEvents = false;
  }

  @Override
  protected void clearSelection()
  {
    // Clearing the selection from code is kept from echoing back to the selection manager.
    suppressEvents = true;
    this.list.clearSelection();
    suppressEvents = false;
  }

  /*
   * @see javax.swing.event.ListSelectionListener#valueChanged()
   */
  public void valueChanged(ListSelectionEvent e)
  {
    // Intermediate events during a drag selection are skipped, as are events raised while the
    // panel changes the list itself.
    if ((e.getValueIsAdjusting() == false) && (suppressEvents == false)) {
      if ((this.list != null) && (this.list.getModel().getSize() > 0)) {
        Object[] selection = this.list.getSelectedValues();
        if (selection != null) {
          LinkedList list = new LinkedList();
          for (int i = 0; i < selection.length; i++) {
            list.add(selection[i]);
            if (SelectionManager.guard != 0) {
              return;
            }
          }
          // The panel passes itself as the source, so listeners can tell that the change came from
          // this list.
          SelectionManager.getInstance().setSelection(list, this);
        }
      }
    }
  }

  /*
   * @see java.awt.event.MouseListener#mouseClicked()
   */
  public void mouseClicked(MouseEvent e)
  {
    // Any click count above one, such as a double click, runs the shared open action.
    if (e.getClickCount() > 1) {
      OpenAction.instance.execute();
    }
  }

  /*
   * @see java.awt.event.MouseListener#mouseReleased()
   */
  public void mouseReleased(MouseEvent e)
  {
    if (e.isPopupTrigger()) {
      // locationToIndex returns the cell closest to the point, not only a cell under it, so a
      // click below the last cell picks the last cell.
      int ix = this.list.locationToIndex(e.getPoint());

      // Select the current cell or the context menu points to
      if (this.list.isSelectedIndex(ix) == false) {
        // When the clicked cell is already part of a multiple selection, that selection is kept
        // for the menu.
        this.list.setSelectedIndex(ix);
      }
      showMenu(this.list, e.getPoint());
    }
  }

  /*
   * @see java.awt.event.MouseListener#mousePressed()
   */
  public void mousePressed(MouseEvent e) { }

  /*
   * @see java.awt.event.MouseListener#mouseEntered()
   */
  public void mouseEntered(MouseEvent e) { }

  /*
   * @see java.awt.event.MouseListener#mouseExited()
   */
  public void mouseExited(MouseEvent e) { }

  /*
   * @see com.lorrodor.shasta.ui4.MenuPanel#handleEvent()
   */
  @Override
  public void handleEvent(final ChangeEvent2 e)
  {
    // Type 5 events carry a LinkedList of changed LibraryItems. Only changed cells currently
    // between the first and last visible index need a repaint, and one repaint covers them all, so
    // the loop stops at the first match. Other event types go to MenuPanel's handler.
    if (e.getType() == 5) {
      LinkedList list = (LinkedList)e.getData();
      if (list != null) {
        int low = this.list.getFirstVisibleIndex();
        int high = this.list.getLastVisibleIndex();
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
          LibraryItem item = (LibraryItem)iterator.next();
          int ix = this.model.indexOf(item);
          if (SelectionManager.guard != 0) {
            return;
          }
          if ((ix >= low) && (ix <= high)) {
            this.list.invalidate();
            this.list.repaint();
            if (SelectionManager.guard == 0) {
              break;
            }
          }
        }
      }
      if (SelectionManager.guard == 0) {
        return;
      }
    }
    super.handleEvent(e);
  }

  /*
   * @see java.awt.dnd.DragSourceListener#dragDropEnd()
   */
  public void dragDropEnd(DragSourceDropEvent event) { }

  /*
   * @see java.awt.dnd.DragSourceListener#dragEnter()
   */
  public void dragEnter(DragSourceDragEvent event) { }

  /*
   * @see java.awt.dnd.DragSourceListener#dragExit()
   */
  public void dragExit(DragSourceEvent event) { }

  /*
   * @see java.awt.dnd.DragSourceListener#dragOver()
   */
  public void dragOver(DragSourceDragEvent event) { }

  /*
   * @see java.awt.dnd.DragSourceListener#dropActionChanged()
   */
  public void dropActionChanged(DragSourceDragEvent event) { }

  /*
   * @see java.awt.dnd.DragGestureListener#dragGestureRecognized()
   */
  public void dragGestureRecognized(DragGestureEvent event)
  {
    // getSelectedValue gives only the first selected item. Directories and items that are not
    // local files start no drag.
    Object value = this.list.getSelectedValue();
    if (value != null) {
      if (value instanceof LocalFileItem) {
        File file = ((LocalFileItem)value).getFile();
        if (!file.isDirectory()) {
          // The transferable carries the absolute path as a string, and this panel receives the
          // drag source events.
          event.startDrag(null, new StringTransferable(file.getAbsolutePath()),
              this);
        }
      }
    }
  }
}
