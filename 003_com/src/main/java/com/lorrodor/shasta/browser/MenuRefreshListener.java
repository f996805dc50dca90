package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.menu.PopupMenu;

final class MenuRefreshListener implements BusListener {

   final PopupMenu menu;

   final TreePanel owner;

   MenuRefreshListener(TreePanel panel, PopupMenu menu) {
      super();
      this.owner = panel;
      this.menu = menu;
   }

   public void handleEvent(BusEvent event) {
      this.menu.refreshItems();
   }
}
