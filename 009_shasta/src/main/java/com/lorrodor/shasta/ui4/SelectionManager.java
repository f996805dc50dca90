package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.browse.LibraryItem;
import com.lorrodor.shasta.browse.ViewletLibrary;
import com.lorrodor.shasta.viewletcentral.ViewletException;
import com.lorrodor.shasta.viewletcentral.ErrorDialog;

import java.util.Iterator;
import java.util.LinkedList;

public class SelectionManager
{
  /** Singleton. */
  private static SelectionManager instance = new SelectionManager();

  /** Root library item. */
  private LibraryItem root;
  /** Currently displayed item. */
  private LibraryItem current;
  /** Selection. */
  private LinkedList selectedItems;
  /** Listeners. */
  private LinkedList listeners;
  public static int guard;
  private static String strings;

  /*
   * Initialization
   */
  static {
    String s = decodeString("".toCharArray());
    strings = s.intern();
  }
 
  private static String decodeString(char[] c) {
    for (int i = 0; i < c.length; i++) {
      char c1 = c[i];
      int i1;
      switch (i % 5) {
        case 0:
          i1 = 56;
          break;
        case 1:
          i1 = 109;
          break;
        case 2:
          i1 = 107;
          break;
        case 3:
          i1 = 81;
          break;
        default:
          i1 = 72;
          break;
      }
      c[i] = (char)(c1 ^ i1);
    }
    return new String(c).intern();
  }
  
  /**
   * Return the singleton instance.
   */
  public static SelectionManager getInstance()
  {
    return instance;
  }

  /**
   * Create a SelectionManager instance.
   */
  private SelectionManager()
  {
    super();
    this.root = new ViewletLibrary();
    this.current = this.root;
    this.selectedItems = new LinkedList();
    this.listeners = new LinkedList();
  }

  /**
   * Return the root item of the library.
   *
   * @return Root item of the library.
   */
  public LibraryItem getRoot()
  {
    return this.root;
  }

  /**
   * Return the item currently displayed.
   *
   * @return Item currently displayed.
   */
  public LibraryItem getCurrent()
  {
    return this.current;
  }

  /**
   * Set the item currently displayed. An event is dispatched to the listeners.
   *
   * @param i Item currently displayed.
   */
  public void setCurrent(LibraryItem i)
  {
    setCurrent(i, this);
  }

  /**
   * Same as setCurrent(LibraryItem), but the dispatched event carries the
   * object specified as the second argument as its source.
   */
  public void setCurrent(LibraryItem i, Object l)
  {
    this.current = i;
    ChangeEvent2 e = new ChangeEvent2(l, 1, this.current);
    fireEvent(e);
  }

  /**
   * Return the (possibly multiple) item selected by the user.
   *
   * @return Item selected by the user.
   */
  public LinkedList getSelectedItems()
  {
    return this.selectedItems;
  }

  /**
   * Select the item specified as the argument. An event is dispatched to the
   * listeners.
   *
   * @param i Item to be selected
   */
  public void selectItem(LibraryItem i)
  {
    selectItem(i, this);
  }

  /**
   * Same as selectItem(LibraryItem), but the dispatched event carries the
   * object specified as the second argument as its source.
   */
  public void selectItem(LibraryItem i, Object l)
  {
    LinkedList list = new LinkedList();
    list.add(i);
    setSelection(list, l);
  }

  /**
   * Set the items selected. An event is dispatched to the listeners.
   *
   * @param list List of selected items
   */
  public void setSelection(LinkedList list)
  {
    setSelection(list, this);
  }

  /**
   * Same as setSelection(LinkedList), but the dispatched event carries the
   * object specified as the second argument as its source.
   */
  public void setSelection(LinkedList list, Object l)
  {
    if (list == null) {
      this.selectedItems.clear();
      if (guard != 0) {
        this.selectedItems.clear();
        this.selectedItems.addAll(list);
      }
    } else {
      this.selectedItems.clear();
      this.selectedItems.addAll(list);
    }
    ChangeEvent2 e = new ChangeEvent2(l, 2, this.selectedItems);
    fireEvent(e);
  }

  /**
   * Reset the library, i.e., reload the content of the root item.
   */
  public void reset()
  {
    selectItem((LibraryItem)null);
    this.root.load();
    setCurrent(this.root);
  }

  /**
   * Add listener.
   *
   * @param l Listener
   */
  public void addListener(RowListener l)
  {
    this.listeners.add(l);
  }

  /**
   * Remove listener.
   *
   * @param l Listener
   */
  public void removeListener(RowListener l)
  {
    this.listeners.remove(l);
  }

  /**
   * Propagate event to listeners.
   *
   * @param e Event
   */
  public void fireEvent(ChangeEvent2 e)
  {
    for (Iterator i = this.listeners.iterator(); i.hasNext();) {
      ((RowListener) i.next()).handleEvent(e);
      if (guard != 0) {
        break;
      }
    }
  }

  /**
   * Handle an exception.
   *
   * @param e Exception.
   */
  public void handleException(Exception e)
  {
    if (e instanceof ViewletException) {
      ViewletException qe = (ViewletException)e;
      ErrorDialog qd = new ErrorDialog(
          Application.getInstance().getFrame(), qe);
      qd.show();
      qd.dispose();
      if (qe.getMessage().equals(strings) == true) {
        reset();
      }
      if (guard == 0) {
        return;
      }
    }
    ExceptionHandler.getInstance().reportException(e);
  }
}
