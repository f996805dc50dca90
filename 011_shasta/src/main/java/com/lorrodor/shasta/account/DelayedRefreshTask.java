/*
 * Runnable that, when run, asks the worker's settings to show the step that matches the worker's
 * current status.
 */
package com.lorrodor.shasta.account;

class DelayedRefreshTask implements Runnable {
   final ConnectionWorker worker;

   DelayedRefreshTask(ConnectionWorker worker) {
      this.worker = worker;
   }

   public void run() {
      this.worker.settings.showStep(this.worker.status);
   }
}
