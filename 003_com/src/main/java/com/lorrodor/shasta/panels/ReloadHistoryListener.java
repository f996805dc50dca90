/*
 * Passes every action event on to StartPage.reloadHistory for its own page, and ignores the
 * contents of the event.
 */
package com.lorrodor.shasta.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadHistoryListener implements ActionListener {
   ReloadHistoryListener(StartPage startPage) {
      this.startPage = startPage;
   }

   public void actionPerformed(ActionEvent event) {
      StartPage.reloadHistory(this.startPage);
   }

   final StartPage startPage;
}
