/*
 * Scrolls the history view back to its top left corner. It is a Runnable so that it can be queued
 * on the event thread.
 */
package com.lorrodor.shasta.panels;

import java.awt.Point;

final class ResetScrollTask implements Runnable {
   ResetScrollTask(StartPage startPage) {
      this.startPage = startPage;
   }

   public void run() {
      StartPage.getHistoryScroll(this.startPage).getViewport().setViewPosition(new Point(0, 0));
   }

   final StartPage startPage;
}
