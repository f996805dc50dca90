/*
 * Runnable holding one file that it passes to DocumentController.openFile; the launcher posts it
 * to the Swing event thread.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.document.DocumentController;

import java.io.File;

class FileOpenTask implements Runnable
{
  private File file;
  
  public FileOpenTask(File f)
  {
    file = f;
  }
  
  @Override
  public void run()
  {
    DocumentController.getInstance().openFile(file);
  }

}
