/*
 * Runnable that asks ImportDialog to open the import task's current file, which after a conversion
 * is the temporary copy.
 */
package com.lorrodor.shasta.ui3;

class OpenFileTask
  implements Runnable
{
  final FileImportTask task;

  // package-protected methods

  OpenFileTask( FileImportTask task )
  {
    super();
    this.task = task;
  }

  // overrides Runnable methods

  public void run()
  {
    ImportDialog.openFile( this.task.owner, FileImportTask.getFile( this.task ) );
  }
}
