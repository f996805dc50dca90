/*
 * Runnable that, when run, calls onNodeAdded on the task's editor with the task's document,
 * reading both fields at run time rather than at construction.
 */
package com.lorrodor.shasta.document;

class RedoTask implements Runnable {
  final SaveDocumentTask task;

  RedoTask(SaveDocumentTask task) {
    this.task = task;    
  }
  public void run() {
    task.editor.onNodeAdded(task.document);
  }
}
