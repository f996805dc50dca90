/*
 * Runnable that, when run, asks the shared DocumentManager to open the file of the ImportTask it
 * was created with.
 */
package com.lorrodor.shasta.document;

final class ChangedTask implements Runnable {
  //==========================================================
  // Members
  // Constructors and Initializers
  //==========================================================
  
  ChangedTask(ImportTask owner) {
    task = owner;
  }
  final ImportTask task;

  @Override
  public void run() {
    // If a document is already open, openFile first closes it, which may prompt the user to save.
    DocumentManager.getInstance().openFile(ImportTask.fileOf(task));
  }






} //end class
