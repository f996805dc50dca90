package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.menu.ContextPopupMenu;

final class MenuRefreshListener implements BusListener {

   final ContextPopupMenu menu;

   final TreePanel owner;

   MenuRefreshListener(TreePanel panel, ContextPopupMenu menu) {
      super();
      this.owner = panel;
      this.menu = menu;
   }

   public void handleEvent(BusEvent event) {
      this.menu.refreshItems();
   }
}
