package com.lorrodor.shasta.ui2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Refreshes the owning panel whenever the list selection changes.
 */
class ItemListSelectionListener implements ListSelectionListener
{
  final ItemListPanel owner;

  ItemListSelectionListener(ItemListPanel owner)
  {
    this.owner = owner;
  }

  public void valueChanged(ListSelectionEvent ev) 
  {
    ItemListPanel.refreshFrom(owner);
  }
}
