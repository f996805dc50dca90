/*
 * Runnable that starts the given ImageExportTask by calling start2 on whichever thread runs it.
 */
package com.lorrodor.shasta.export;

class TaskRunner implements Runnable
{
  TaskRunner(ImageExportAction owner, ImageExportTask dialog)
  {
    this.owner = owner;
    this.dialog = dialog;
  }

  public void run()
  {
    dialog.start2();
  }

  final ImageExportTask dialog;
  final ImageExportAction owner;
}
