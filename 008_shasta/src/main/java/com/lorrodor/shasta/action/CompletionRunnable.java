package com.lorrodor.shasta.action;

/**
 * Runnable to complete a viewlet task on the GUI thread.
 */
class CompletionRunnable implements Runnable {

  final ViewletTask task;

  CompletionRunnable(ViewletTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    ViewletTask.progressOf(task).stop();
    if ( ViewletTask.failureOf(task) == null ) {
      task.onDone();
      return;
    }
    task.publishResult();
  }

}
