/*
 * Hands a finished HistoryLoader's results and error to StartPage.showResults. HistoryLoader
 * queues it on the event thread.
 */
package com.lorrodor.shasta.panels;

final class ShowResultsTask implements Runnable {
   ShowResultsTask(HistoryLoader loader) {
      this.loader = loader;
   }

   public void run() {
      StartPage.showResults(this.loader.startPage, this.loader.results, this.loader.error);
   }

   final HistoryLoader loader;
}
