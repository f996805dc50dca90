/*
 * Carries one of three kinds of selection change from a BackupLocator to SelectionListeners. The
 * kinds are a list of selected pages with a location and two flags, a rename with a name and
 * label, or an enabled and checked pair. Each setter stamps kind, so readers should check getKind
 * before trusting a getter, because fields that the kind does not set keep their defaults or
 * earlier values.
 */
package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.thumbnails.BackupLocator;
import com.lorrodor.shasta.view.Page;

import java.awt.Point;
import java.util.EventObject;
import java.util.LinkedList;

public class SelectionEvent extends EventObject {

  public BackupLocator getSourceView()
  {
    return (BackupLocator) super.getSource();
  }

  public SelectionEvent(BackupLocator source)
  {
    super(source);
  }

  /**
   * The selection must not be null, since its size is read; item is set only for a one-element
   * list and otherwise keeps what it held, which is null on a fresh event.
   */
  public void setListSelection(LinkedList selection, Point location, boolean primary, boolean secondary)
  {
    this.kind = 1;
    this.items = selection;
    if (items.size() == 1)
      item = (Page) items.getFirst();
    this.location = location;
    this.primary = primary;
    this.secondary = secondary;
  }

  public void setRenameInfo(Page selectable, String name, String label)
  {
    this.kind = 2;
    this.item = selectable;
    this.name = name;
    this.label = label;
  }

  public void setFlags(Page selectable, boolean enabled, boolean checked)
  {
    this.kind = 3;
    this.item = selectable;
    this.enabled = enabled;
    this.checked = checked;
  }

  public int getKind()
  {
    return kind;
  }

  public Page getItem()
  {
    return item;
  }

  public Point getLocation()
  {
    return location;
  }

  public boolean isPrimary()
  {
    return primary;
  }

  public boolean isSecondary()
  {
    return secondary;
  }

  public LinkedList getItems()
  {
    return items;
  }

  public String getName()
  {
    return name;
  }

  public String getLabel()
  {
    return label;
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public boolean isChecked()
  {
    return checked;
  }

  public static final int KIND_LIST = 1;

  public static final int KIND_RENAME = 2;

  public static final int KIND_FLAGS = 3;

  /**
   * The kind stays KIND_NONE until one of the setters runs.
   */
  public static final int KIND_NONE = 0;

  private int kind = KIND_NONE;

  private Page item;

  private Point location;

  private boolean primary;

  private boolean secondary;

  private LinkedList items;

  private String name;

  private String label;

  private boolean enabled;

  private boolean checked;

}
