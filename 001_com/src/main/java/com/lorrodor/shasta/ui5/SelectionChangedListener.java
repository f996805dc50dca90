/*
 * Refreshes the owning ItemListPanel2's button states on every selection change, including events
 * where the value is still adjusting.
 */
package com.lorrodor.shasta.ui5;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangedListener implements ListSelectionListener {
   
   final ItemListPanel2 owner;
   
   SelectionChangedListener(ItemListPanel2 target) {
      
      owner = target;
   }
   
   public void valueChanged(ListSelectionEvent e) {
      
      owner.updateButtons();
   }
}
