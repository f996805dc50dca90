/*
 * Runnable that calls reloadModel on the item list panel it holds.
 */
package com.lorrodor.shasta.account;

class RefreshTask2 implements Runnable {
   final ItemListPanel panel;

   RefreshTask2(ItemListPanel panel) {
      this.panel = panel;
   }

   public void run() {
      this.panel.reloadModel();
   }
}
