/*
 * Copies the current document's work directory, recursively, into a subdirectory of the FileItem's
 * path that carries the work directory's name, with per-file progress shown through a Job. start
 * sets up and shows the job before the thread begins, and run does the copy, keeps any exception
 * and then posts a ResultFireTask to the Swing event thread. That task can read getError and
 * getViewletInfo; on success viewletInfo holds a file URL to the thumbnail inside the copied
 * folder.
 */
package com.lorrodor.shasta.dialog2;

import java.io.File;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.progress.Job;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.ViewletData;

class CopyViewletThread extends Thread
{
  public CopyViewletThread(final FileItem item)
  {
    this.owner = item;
    
    // The document is captured at construction, so what gets copied is fixed from this point.
    this.session = (BaseDocument) DocumentManager.getInstance().getDocument();
    
    this.progress = new Job(strings[0]);
  }

  @Override
  public void start()
  {
    this.progress.setMessage(ImageRegistry.getCopyingMessage());
    this.progress.start2();
    
    // The job is configured and started on the calling thread before super.start() launches run on
    // the new thread.
    super.start();
  }
  
  @Override
  public void run()
  {
    try
    {
      copyViewlet();
    }
    catch (Exception ex)
    {
      this.error = ex;
      
      ImageRegistry.getLogger().error(strings[1], ex);
    }
    
    // Posted after success or any Exception, so the receiver must check getError; after a failure
    // viewletInfo is null.
    SwingUtilities.invokeLater(new ResultFireTask(this));
  }

  private void copyViewlet() throws Exception
  {
    // Reset first so a failure anywhere below leaves it null.
    this.viewletInfo = null;
    
    File    sessionDir = this.session.getWorkDir();
    File    targetDir  = new File(this.owner.getPath(), sessionDir.getName());
    
    if (!targetDir.exists()) targetDir.mkdirs();

    // Files are counted first so the maximum equals the number of increment calls copyFiles makes,
    // one per file; directories add only their contents.
    int itemCount = countFiles(sessionDir);
    
    this.progress.setValue(0);
    this.progress.setMinimum(0);
    this.progress.setMaximum(itemCount);
    this.progress.setIndeterminate(false);
    
    copyFiles(sessionDir, targetDir);
    
    this.viewletInfo = new ViewletData();
    // Points at the thumbnail's name inside the copy, e.g. work dir s1 copied under /p gives a
    // file URL for /p/s1/ plus the thumbnail file name.
    this.viewletInfo.setViewletUrl(new File(targetDir, this.session.getThumbnailFile().getName()).toURL().toString());
    
    this.progress.setMessage(ImageRegistry.getDoneMessage());
    this.progress.cancel();
  }
  
  private int countFiles(File dir)
  {
    int result = 0;
    
    File[] files = dir.listFiles();
    // listFiles returns null for a directory it cannot read, and such a directory adds nothing to
    // the count.
    if (files != null)
      for (int counter = 0; counter < files.length; counter++)
      {
        if (files[counter].isFile())
          result++;
        if (files[counter].isDirectory())
          result += countFiles(files[counter]);
      }
    
    return result;
  }
  
  /**
   * Mirrors source into dest depth-first: files go straight into dest and each subdirectory
   * recurses into a same-named child of dest.
   */
  private void copyFiles(File source, File dest) throws Exception
  {
    File[] src  = source.listFiles();
    File   dst;
    
    for (int counter = 0; counter < src.length; counter++)
      if (src[counter].isFile())
      {
        FileUtils.copyIntoDirectory(src[counter], dest, false, true);
        this.progress.increment(); 
      }
      else if (src[counter].isDirectory())
      {
        dst = new File(dest, src[counter].getName());
        copyFiles(src[counter], dst);
      }
  }
  
  Exception getError()
  {
    return(this.error);
  }
  
  ViewletData getViewletInfo()
  {
    return(this.viewletInfo);
  }
  
  private FileItem      owner;
  private BaseDocument  session;
  
  private ViewletData   viewletInfo;
  
  private Job           progress;
  
  private Exception     error;
  
  private static final String  strings[];
  
  // decodes the string table
  static
  {
    String   localeData[] =
    {
      "",
      "",
    };
    
    int key = 385;
    
    for (int index = 0; index < localeData.length; index++)
    {
      char   chars[] = new char[localeData[index].length()];
      
      (localeData[index]).getChars(0, chars.length, chars, 0);
      
      for (int counter = 0; counter < chars.length; counter++)
      {
        int     sanitizer;

        switch (counter % 5)
        {
          case 0:   sanitizer = key - 299; break;
          case 1:   sanitizer = key - 340; break;
          case 2:   sanitizer = key - 342; break;
          case 3:   sanitizer = key - 262; break;
 
          default:  sanitizer = key - 304;
        }
        
        chars[counter] = (char) ((chars[counter]) ^ sanitizer);
      }
      
      localeData[index]  = new String(chars);
      localeData[index]  = localeData[index].intern();
    }
    
    strings = localeData;
  }
}
