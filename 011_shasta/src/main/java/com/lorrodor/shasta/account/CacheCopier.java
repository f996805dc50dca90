package com.lorrodor.shasta.account;

import java.io.File;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.document2.ViewletSettings;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtil;

// utility for copying the document output folder into a local cache folder
class CacheCopier extends Thread
{
  private static String[] strings = {
    decode(""),
    decode(""),
    decode("")
  };

  private FileEntry settings;
  private PageDocument account;
  private ViewletSettings localViewlet;

  private Task progress;
  private Exception failure;


  // reverses the character masking applied to the string literals
  private static String decode(String masked)
  {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 2;
          break;
        case 1:
          mask = 90;
          break;
        case 2:
          mask = 119;
          break;
        case 3:
          mask = 118;
          break;
        default:
          mask = 1;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }


  public CacheCopier(FileEntry settings)
  {
    this.settings = settings;
    this.account = (PageDocument) DocumentManager.getInstance().getDocument();
    this.progress = new Task(strings[0]);
  }


  @Override
  public void start()
  {
    // set the progress message
    this.progress.setMessage(ItemRegistry.getFolderKeyValue());

    // show a progress UI
    this.progress.start2();

    super.start();
  }


  @Override
  public void run()
  {
    try
    {
      copyAndLoad();
    }
    catch (Exception e)
    {
      this.failure = e;
      ItemRegistry.getLogger().error(strings[1], e);
    }

    // hand off the resulting viewlet settings to the EDT
    SwingUtilities.invokeLater(new ProgressReporter(this));
  }


  private void copyAndLoad() throws Exception
  {
    // initialize any previous results
    this.localViewlet = null;

    // get the local account output folder
    File accountDir = this.account.getOutputDirectory();

    // generate a derived cache folder name
    String cacheName = FileUtil.stripExtension(account.getFileName());

    // create a local cache folder
    File cacheDir = new File(this.settings.getPath(), cacheName);
    if (!cacheDir.exists())
      cacheDir.mkdirs();
    // attempt to clear any existing contents
    try
    {
      FileUtil.clearDirectory(cacheDir);
    }
    catch (Exception e)
    {
      ItemRegistry.getLogger().info(strings[2] + cacheDir);
    }

    // count the total number of files to copy
    int fileCount = countFiles(accountDir);

    // switch the progress dialog to a progress indicator
    this.progress.setProgress(0);
    this.progress.setMinimum(0);
    this.progress.setMaximum(fileCount);
    this.progress.setIndeterminate(false);

    // copy the full account tree to the cache folder
    copyTree(accountDir, cacheDir);

    // generate the viewlet result
    this.localViewlet = new ViewletSettings();

    // update the local viewlet URL
    File viewletFile = new File(cacheDir, this.account.getOutputFile().getName());
    this.localViewlet.setViewletUrl(viewletFile.toURL().toString());

    // set the final message and finish the progress task
    this.progress.setMessage(ItemRegistry.getFileKeyValue());
    this.progress.pause();
  }


  private int countFiles(File folder)
  {
    int count = 0;

    File[] fileList = folder.listFiles();
    if (fileList != null)
    {
      for (int i=0; i < fileList.length; i++)
      {
        if (fileList[i].isFile())
        {
          // count any normal files
          count++;
        }

        if (fileList[i].isDirectory())
        {
          // recursively count any normal directories
          count = count + countFiles(fileList[i]);
        }
      }
    }

    return count;
  }


  private void copyTree(File sourceFolder, File targetFolder) throws Exception
  {
    File[] fileList = sourceFolder.listFiles();
    for (int i=0; i < fileList.length; i++)
    {
      File curNode = fileList[i];

      if (curNode.isFile())
      {
        // perform local file copy
        FileUtil.copyToDirectory(curNode, targetFolder, false, true);

        // update the progress state
        this.progress.incrementProgress();
      }

      if (curNode.isDirectory())
      {
        // recursive call with the contained folders
        copyTree(curNode, new File(targetFolder, curNode.getName()));
      }
    }
  }


  /**
   * Return any local cache access exception.
   */
  static Exception getFailure(CacheCopier copier)
  {
    return copier.failure;
  }


  /**
   * Get the local viewlet settings, updated to reference the local cache.
   */
  static ViewletSettings getViewlet(CacheCopier copier)
  {
    return copier.localViewlet;
  }
}
