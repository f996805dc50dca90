/*
 * Finishes a BackgroundTask on the Swing event thread, choosing between the task's onComplete and
 * publishError from its stored error.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.compat.Task;

class CompletionRunnable implements Runnable {

  final BackgroundTask owner;

  CompletionRunnable(BackgroundTask owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    Task progress = BackgroundTask.progressOf(owner);
    progress.getProgress();
    Exception error = BackgroundTask.errorOf(owner);
    // With no error, onComplete runs and the method returns unless QueuedAction.cancelled is set;
    // in that case, or when an error was stored, publishError hands the error to AppModel.
    if (error == null) {
      owner.onComplete();
      if (!QueuedAction.cancelled)
        return;
    }
    owner.publishError();
  }
}
