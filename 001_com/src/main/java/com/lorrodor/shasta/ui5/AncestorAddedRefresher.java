package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.ui2.AncestorAdapter;

import javax.swing.event.AncestorEvent;

class AncestorAddedRefresher extends AncestorAdapter {
   
   final ItemListPanel2 owner;
   
   AncestorAddedRefresher(ItemListPanel2 target) {
         
      owner = target;
   }
   
   @Override
   public void ancestorAdded(AncestorEvent event) {
      
      owner.updateButtons();
   }
}
