/*
 * Pairs a BaseEntry with a selected flag that starts false. The entry has no setter, so it is
 * fixed at construction.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.dialog2.BaseEntry;

class SelectableItem
{
  private BaseEntry item;
  private boolean selected;

  public SelectableItem(BaseEntry item)
  {
    this.item = item;
    selected = false;
  }

  public BaseEntry getItem()
  {
    return item;
  }

  public boolean isSelected()
  {
    return selected;
  }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }
}
