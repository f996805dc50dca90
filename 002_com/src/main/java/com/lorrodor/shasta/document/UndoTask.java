/*
 * Runnable that, when run, calls onNodeRemoved on the task's editor with the task's document, as
 * the counterpart of RedoTask.
 */
package com.lorrodor.shasta.document;

class UndoTask implements Runnable {
  final SaveDocumentTask task;

  UndoTask(SaveDocumentTask task) {
    this.task = task;
  }
  public void run() {
    task.editor.onNodeRemoved(task.document);
  }
}
