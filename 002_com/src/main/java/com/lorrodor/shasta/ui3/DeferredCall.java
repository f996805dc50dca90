/*
 * Runnable that, when run, calls start2 on the FileLoadTask it was built with; it also holds the
 * ImportDialog passed to its constructor.
 */
package com.lorrodor.shasta.ui3;

class DeferredCall implements Runnable
{
  final FileLoadTask target;
  final ImportDialog context;


  DeferredCall(ImportDialog paramImportDialog, FileLoadTask paramFileLoadTask)
  {
    context = paramImportDialog;
    target = paramFileLoadTask;
  }

  @Override
  public void run()
  {
    target.start2();
  }
}
