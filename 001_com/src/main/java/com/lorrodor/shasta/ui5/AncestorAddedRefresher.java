/*
 * Refreshes the owning ItemListPanel2's button states whenever the watched component or one of its
 * ancestors is added or shown.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.yodeler.component.QAncestorAdapter;

import javax.swing.event.AncestorEvent;

class AncestorAddedRefresher extends QAncestorAdapter {
   
   final ItemListPanel2 owner;
   
   AncestorAddedRefresher(ItemListPanel2 target) {
         
      owner = target;
   }
   
   @Override
   public void ancestorAdded(AncestorEvent event) {
      
      owner.updateButtons();
   }
}
