/*
 * Edits the owning ItemListPanel's selected item whenever a click arrives with a click count above
 * one.
 */
package com.lorrodor.shasta.ui5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListDoubleClickAdapter extends MouseAdapter {
   
   final ItemListPanel owner;

   ListDoubleClickAdapter(ItemListPanel target) {

      super();

      owner = target;
   }

   @Override
   public void mouseClicked(MouseEvent event) {
      
      if (event.getClickCount() > 1) {
         ItemListPanel.editSelectedItem(owner);
      }
   }
}
