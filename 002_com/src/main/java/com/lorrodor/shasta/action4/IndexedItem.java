package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.view.ComponentNode;

/**
 * An item with the index it had in its container.
 */
class IndexedItem
{
  private final int index;
  private final ComponentNode item;

  public IndexedItem(int index, ComponentNode item)
  {
    this.index = index;
    this.item = item;
  }

  public ComponentNode getItem()
  {
    return this.item;
  }

  public int getIndex()
  {
    return this.index;
  }
}
