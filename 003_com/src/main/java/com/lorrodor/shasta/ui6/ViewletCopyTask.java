/*
 * Copies the current document's working directory, subdirectories included, into a folder of the
 * same name under the path from FileResource. The copy runs on a separate thread and reports to a
 * progress task. start shows the progress before the thread runs. run calls copyViewlet, records
 * any exception and then queues an OwnerResultTask on the Swing event thread. copyViewlet empties
 * the destination, counts files to size the progress bar, copies them, and on success builds a
 * ViewletDescriptor whose URL points at the copy of the document's cache file.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Worker thread copies viewlet files to a subdirectory, and creates
 * a descriptor pointing to the copied output file.
 */
class ViewletCopyTask extends Thread
{
   private FileResource settings;
   /**
    * Captured in the constructor, so the copy uses the document that was current when the task was
    * created, not when it runs.
    */
   private PageDocument viewlet;
   private ViewletDescriptor viewletRecord;
   private Task progress;
   /**
    * Set only when copyViewlet throws; stays null after a successful copy.
    */
   private Exception error;

   private static final String[] TEXT =
   {
      decode(""), decode(""), decode(""),
   };

   public ViewletCopyTask(FileResource settings)
   {
      this.settings = settings;
      this.viewlet = (PageDocument)
         DocumentManager.getInstance().getDocument();
      this.progress = new Task(TEXT[2]);
   }

   /**
    * Restores a text stored in masked form.
    */
   private static String decode(String text)
   {
      // Each character is XORed with a mask chosen by its index modulo 5, using masks particular
      // to this class.
      char[] chars = text.toCharArray();
      for (int i=0; i<chars.length; i++)
      {
         int mask;
         switch (i % 5)
         {
            case 0:
               mask = 113;
               break;
            case 1:
               mask = 81;
               break;
            case 2:
               mask = 88;
               break;
            case 3:
               mask = 72;
               break;
            default:
               mask = 68;
               break;
         }
         chars[i] = (char) (chars[i] ^ mask);
      }
      return new String(chars).intern();
   }

   /**
    * Starts the copy process; call this method once the instance
    * has been initialized.
    */
   public void start()
   {
      // The message is set and the progress started before super.start, so the display is up
      // before the worker thread begins.
      progress.setMessage(RecentItems.getCopyMessage());
      progress.start2();
      super.start();
   }

   /**
    * Copies the viewlet's files into the output directory.
    */
   public void run()
   {
      try
      {
         copyViewlet();
      }
      catch (Exception e)
      {
         this.error = e;
         // The exception is logged and kept for the result task, not rethrown, so the thread ends
         // normally.
         RecentItems.getLogger().error(TEXT[0], e);
      }
      // Queued after both success and failure, so the result handler always runs, and on the event
      // thread.
      SwingUtilities.invokeLater(new OwnerResultTask(this));
   }

   private void copyViewlet() throws Exception
   {
      int numFiles;
      File inputDir;
      File outputDir;
      File outputFile;
      
      // Reset output.
      viewletRecord = null;
      
      // Determine output location.
      inputDir = viewlet.getWorkDir();
      // The destination takes the working directory's own name: a work dir named abc copied to
      // path P ends up in P/abc.
      outputDir = new File(settings.getPath(), inputDir.getName());
      if (!outputDir.exists())
      {
         outputDir.mkdirs();
      }
      try
      {
         // Clean out the output directory to make room for copy.
         FileUtils.deleteContents(outputDir);
      }
      catch (Exception e)
      {  
         // This should not be treated as a fatal error.
         RecentItems.getLogger().info(TEXT[1] + outputDir);
      }
      
      // Report progress.
      numFiles = countFiles(inputDir);
      // The count from countFiles becomes the maximum, matching one incrementProgress per copied
      // file; 3 files at the top plus 2 in a subfolder give a maximum of 5.
      progress.setProgress(0);
      progress.setMinimum(0);
      progress.setMaximum(numFiles);
      progress.setIndeterminate(false);
      
      // Copy files into output directory.
      copyFiles(inputDir, outputDir);
      
      // Prepare results.
      this.viewletRecord = new ViewletDescriptor();
      outputFile = new File(outputDir, viewlet.getCacheFile().getName());
      // The descriptor holds the copied cache file as a file URL and is only built after every
      // file was copied, so a failure leaves viewletRecord null.
      this.viewletRecord.setViewletUrl(outputFile.toURL().toString());
      
      // Finished.
      progress.setMessage(RecentItems.getDoneMessage());
      progress.stop();
   }
   
   /**
    * Counts regular files recursively; directories add only their contents, and a directory whose
    * listFiles returns null counts as zero.
    */
   private int countFiles(File file)
   {
      int sum = 0;
      File[] children = file.listFiles();
      if (children != null)
      {
         for (int i=0; i<children.length; i++)
         {
            if (children[i].isFile())
            {
               sum++;
            }
            if (children[i].isDirectory())
            {
               sum += countFiles(children[i]);
            }
         }
      }
      return sum;
   }

   private void copyFiles(File inputDir, File outputDir) throws Exception
   {
      File[] list = inputDir.listFiles();
      // Each regular file copied advances progress by one; recursion maps each subdirectory to the
      // same-named path under outputDir.
      for (int i=0; i<list.length; i++)
      {
         File inputFile = list[i];
         if (inputFile.isFile())
         {
            FileUtils.copyIntoDirectory(inputFile, outputDir, false, true);
            progress.incrementProgress();
         }
         if (inputFile.isDirectory())
         {
            String name = inputFile.getName();
            File inputDir2 = new File(outputDir, name);
            copyFiles(inputFile, inputDir2);
         }
      }
   }
   
   /**
    * Static accessors for a task's outcome; both fields are written on the worker thread before
    * the result task is queued.
    */
   static Exception getError(ViewletCopyTask thread)
   {
      return thread.error;
   }
   
   static ViewletDescriptor getViewletRecord(ViewletCopyTask thread)
   {
      return thread.viewletRecord;
   }
}
