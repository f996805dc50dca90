/*
 * Recomputes the item list panel's buttons on every list selection event, including those sent
 * while a selection is still adjusting.
 */
package com.lorrodor.shasta.dialog4;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionRefreshListener implements ListSelectionListener {

   final ItemListPanel owner;
   
   SelectionRefreshListener(final ItemListPanel owner) {
      this.owner = owner;
   }

   public void valueChanged(final ListSelectionEvent event)   {
      owner.updateButtons();
   }
}
