/*
 * Refreshes the given context popup menu on every Config event, whatever its type or source;
 * TreePanel registers one for its menu, and the owner is only stored.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.ui.ItemEventListener;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.menu.ContextPopupMenu;

final class MenuRefreshListener implements ItemEventListener {

   final ContextPopupMenu menu;

   final TreePanel owner;

   MenuRefreshListener(TreePanel panel, ContextPopupMenu menu) {
      super();
      this.owner = panel;
      this.menu = menu;
   }

   public void onEvent(ChangeEvent2 event) {
      this.menu.refresh();
   }
}
