/*
 * Listens for selection changes in a list and passes each one to the owning ItemListPanel, so that
 * the panel refreshes its navigation components.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler2 implements ListSelectionListener
{
   final ItemListPanel owner;
   
   ListSelectionHandler2(final ItemListPanel owner)
   {
      this.owner = owner;
   }

   /**
    * Refreshes the navigation components of the owner.
    */
   @Override
   public void valueChanged(final ListSelectionEvent lse)
   {
      ItemListPanel.refreshNavigation(owner);
   }
}
