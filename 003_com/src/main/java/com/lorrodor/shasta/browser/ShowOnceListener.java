/*
 * Hooks a ContentPanel's first appearance in a component hierarchy to put the browser on the root
 * folder; onceOnly starts true and is cleared before selecting, so later re-adds do nothing.
 */
package com.lorrodor.shasta.browser;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

// Selects the root folder the first time the panel is added.
final class ShowOnceListener implements AncestorListener {

   private boolean onceOnly;

   final ContentPanel owner;

   ShowOnceListener(ContentPanel panel) {
      super();
      this.owner = panel;
      this.onceOnly = true;
   }

   public void ancestorAdded(AncestorEvent e) {
      if (e.getID() == AncestorEvent.ANCESTOR_ADDED && this.onceOnly) {
         this.onceOnly = false;
         // Sets the current selected directory.
         Config config = Config.getInstance();
         // Fires a type 1 event carrying the root to every registered Config listener.
         config.select(config.getRoot());
         ContentPanel.refreshOrientation(this.owner);
      }
   }

   public void ancestorRemoved(AncestorEvent e) {
   }

   public void ancestorMoved(AncestorEvent e) {
   }
}
