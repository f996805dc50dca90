/*
 * Runnable that hands a connect thread's status to its params' showStatus, reading the status when
 * run, not when built.
 */
package com.lorrodor.shasta.dialog4;

class DelayedInvokeTask implements Runnable {

   final ConnectThread owner;
   
   DelayedInvokeTask(final ConnectThread owner) {
      this.owner = owner;
   }
   
   public void run() {
      owner.params.showStatus(owner.status);
   }

}
