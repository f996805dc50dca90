/*
 * Adapts a BackgroundTask to Runnable so that running it triggers the task's cancel hook.
 */
package com.lorrodor.shasta.util;

final class TargetRunner implements Runnable {
  final BackgroundTask task;
  
  TargetRunner(BackgroundTask task) {
    this.task = task;
  }
  
  @Override
  public void run() {
    // Each run calls onCancel again.
    task.onCancel();
  }
  
}
