package com.lorrodor.shasta.browser;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final class DockAncestorListener implements AncestorListener {

   final AbstractFilePanel panel;

   DockAncestorListener(AbstractFilePanel afp) {
      this.panel = afp;
   }

   public void ancestorAdded(AncestorEvent e) {
      // Refreshes the panel and clears its selection.
      this.panel.refresh();
      this.panel.clearSelection();
      // Updates the panel if the config changes.
      Config.getInstance().addListener(this.panel);
   }

   public void ancestorRemoved(AncestorEvent e) {
      Config.getInstance().removeListener(this.panel);
   }

   public void ancestorMoved(AncestorEvent e) {
   }
}
