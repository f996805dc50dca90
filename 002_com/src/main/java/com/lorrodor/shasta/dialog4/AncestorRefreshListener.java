/*
 * Keeps an item list panel's buttons current by asking the panel to recompute them each time the
 * watched component gains a displayed ancestor; removal and movement events are ignored.
 */
package com.lorrodor.shasta.dialog4;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class AncestorRefreshListener implements AncestorListener {
   
   final ItemListPanel owner;
   
   AncestorRefreshListener(final ItemListPanel owner) {
      this.owner = owner;
   }

   public void ancestorAdded(AncestorEvent event)  {
      owner.updateButtons();
   }

   public void ancestorRemoved(final AncestorEvent event)   {}
   public void ancestorMoved(final AncestorEvent event)   {}
}
