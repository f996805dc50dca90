package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.view.Node;

/**
 * An item with the index it had in its container.
 */
class IndexedItem
{
  private final int index;
  private final Node item;

  public IndexedItem(int index, Node item)
  {
    this.index = index;
    this.item = item;
  }

  public Node getItem()
  {
    return this.item;
  }

  public int getIndex()
  {
    return this.index;
  }
}
