/*
 * Wraps a FileImportTask as a Runnable whose run() calls start2() on it; the owning action is only
 * stored.
 */
package com.lorrodor.shasta.ui4;

class ActionRunner implements Runnable {
   final FileImportTask task;
   final DocumentCreationAction owner;
   
   ActionRunner(DocumentCreationAction owner, FileImportTask task) {
      this.owner = owner;
      this.task = task;
   }

   public void run() {
      task.start2();
   }
}
