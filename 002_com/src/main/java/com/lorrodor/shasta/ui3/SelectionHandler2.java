/*
 * List selection listener that refreshes the owning ItemListPanel's buttons on every selection
 * event, including events still adjusting.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionHandler2
  implements ListSelectionListener
{
  final ItemListPanel owner;

  SelectionHandler2(ItemListPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void valueChanged(ListSelectionEvent e)
  {
    this.owner.updateButtons();
  }
}
