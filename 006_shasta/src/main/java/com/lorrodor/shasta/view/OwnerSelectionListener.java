/*
 * List selection listener that has its LibraryPanel refresh its button states on every selection
 * change, including adjusting events.
 */
package com.lorrodor.shasta.view;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class OwnerSelectionListener
         implements ListSelectionListener

{
  final LibraryPanel owner;

  OwnerSelectionListener(LibraryPanel owner)
  {
    this.owner = owner;
  }

  public void valueChanged(ListSelectionEvent event)
  {
    owner.updateButtonStates();

  }

}
