/*
 * Zips the viewlet files of the current document's working directory and uploads the archive to
 * the server described by ServerItem. The work runs on a separate thread and reports to a progress
 * task. start sets a 0 to 100 range and shows the progress before the thread runs. run calls
 * uploadViewlet, records any exception and then queues an AltOwnerResultTask on the Swing event
 * thread. Progress goes from 0 to STEPS while zipping, toward 99 during the upload through a
 * ProgressInterpolator registered on the connection, and to 100 when done. Between stages,
 * progress.isPaused is checked, and a paused task returns early with viewletRecord and error both
 * null.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.soap.ServerException;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.viewletcentral.QViewletInfo;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;
import com.lorrodor.shasta.viewletcentral.ViewletException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.swing.SwingUtilities;

import org.apache.soap.SOAPException;
import org.apache.soap.util.mime.ByteArrayDataSource;

/**
 * Worker thread uploads viewlet to server side.
 */
class ViewletUploadTask extends Thread
{
   private ServerItem settings;
   /**
    * Captured in the constructor, so the upload uses the document that was current when the task
    * was created.
    */
   private PageDocument viewlet;
   /**
    * Built from the server's reply; it stays null on failure, on early return, or when a
    * server-side error is tolerated.
    */
   private ViewletDescriptor viewletRecord;
   private Task progress;
   private Exception error;

   private static final String[] TEXT =
   {
      decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""),
   };

   public ViewletUploadTask(ServerItem settings)
   {
      this.settings = settings;
      this.viewlet = (PageDocument)
         DocumentManager.getInstance().getDocument();
      this.progress = new Task(TEXT[5]);
   }

   /**
    * Restores a text stored in masked form.
    */
   private static String decode(String text)
   {
      char[] chars = text.toCharArray();
      for (int i=0; i<chars.length; i++)
      {
         int mask;
         switch (i % 5)
         {
            case 0:
               mask = 54;
               break;
            case 1:
               mask = 9;
               break;
            case 2:
               mask = 22;
               break;
            case 3:
               mask = 106;
               break;
            default:
               mask = 117;
               break;
         }
         chars[i] = (char) (chars[i] ^ mask);
      }
      return new String(chars).intern();
   }

   /**
    * Starts the upload process; call this method once the instance
    * has been initialized.
    */
   public void start()
   {
      progress.setMessage(RecentItems.getUploadMessage());
      progress.setProgress(0);
      progress.setMinimum(0);
      // Progress is in percent: zipping fills 0 to STEPS, the upload ends at 99 and completion
      // sets 100.
      progress.setMaximum(100);
      progress.setIndeterminate(false);
      progress.start2();
      super.start();
   }

   /**
    * Performs task of zipping up the viewlet's files and upload the zip.
    */
   public void run()
   {
      try
      {
         uploadViewlet();
      }
      catch (Exception e)
      {
         // Stored and logged but not rethrown, so the queued result task can report it.
         this.error = e;
         RecentItems.getLogger().error(TEXT[0], e);
      }
      // Queued on every path, including early return and failure.
      SwingUtilities.invokeLater(new AltOwnerResultTask(this));
   }

   private void uploadViewlet() throws Exception
   {
      // Share of the 0 to 100 progress range given to building the zip.
      final int STEPS = 10;
      File inputFile;
      File[] fileList;
      File zipFile;
      FileInputStream fis;
      ZipOutputStream zos;
      ZipEntry zipEntry;
      ViewletCentralClient vcClient;
      String mimeType;
      ProgressInterpolator interpolator;
      ByteArrayDataSource dataSource;
      DataHandler dataHandler;
      
      // Reset output.
      this.viewletRecord = null;

      // Create output file.
      inputFile = viewlet.getWorkDir();
      // The archive is written inside the same working directory it reads from, named after the
      // document file plus the suffix in TEXT[3].
      zipFile = new File(inputFile, viewlet.getFileName() + TEXT[3]);
      zos = null;
      fis = null;
      try
      {
         zos = new ZipOutputStream(new FileOutputStream(zipFile));
         // Fill output with files from the viewlet directory.
         fileList = inputFile.listFiles();
         // Only the top level of the directory is read, and only files accepted by isViewletFile
         // are added.
         for (int i=0; i<fileList.length; i++)
         {
            inputFile = fileList[i];
            // Include only files that are needed for viewlet operation.
            if (RecentItems.isViewletFile(inputFile) == true)
            {
               zipEntry = new ZipEntry(inputFile.getName());
               fis = new FileInputStream(inputFile);
               zos.putNextEntry(zipEntry);
               StreamUtils.copyStream(fis, zos);
               zos.closeEntry();
               // fis is cleared after closing so the finally block does not close the same stream
               // again.
               if (fis != null)
               {
                  fis.close();
               }
               fis = null;
            }
            // Allow for canceling task.
            if (progress.isPaused())
            {
               // Returning here still runs the finally block, which closes both streams.
               return;
            }
            // Increment progress report.
            progress.setProgress((int)(1.0*STEPS*(i + 1)/fileList.length));
         }
         // In the loop, progress after file i is STEPS*(i+1)/count truncated, so 3 files give 3,
         // 6, then 10; this line also sets STEPS for an empty directory, where the loop never
         // runs.
         progress.setProgress(STEPS);
      }
      finally
      {
         StreamUtils.closeQuietly(fis);
         // Closing the zip stream writes the archive's central directory, so the zip is complete
         // only after this block.
         StreamUtils.flushAndCloseQuietly(zos);
      }
      
      // Allow for canceling task.
      if (progress.isPaused())
      {
         return;
      }
      
      // Built for the range STEPS to 99 and attached to the connection only during the upload
      // call.
      interpolator = new ProgressInterpolator(progress, STEPS, 99);
      vcClient = null;
      fis = null;
      try
      {
         progress.setMessage(RecentItems.getConnectMessage());
         vcClient = new ViewletCentralClient();
         vcClient.login(settings.getUser(),
            settings.getHost(),
            settings.getPassword(), settings.isEnabled());
         // Allow for canceling task.
         if (progress.isPaused())
         {
            return;
         }
         // The zip is read back only after its writing stream was closed above.
         fis = new FileInputStream(zipFile);
         mimeType = TEXT[2];
         RecentItems.getLogger().info(TEXT[4] + mimeType);
         dataSource = new ByteArrayDataSource(fis, mimeType);
         dataHandler = new DataHandler(dataSource);
         // The stream is no longer needed once the data source is built.
         StreamUtils.closeQuietly(fis);
         fis = null;
         try
         {
            // The listener is removed here on success and again in the outer finally, so it is
            // detached on every path.
            vcClient.getConnection().addListener(interpolator);
            QViewletInfo viewletInfo =
               vcClient.uploadViewlet(dataHandler);
            this.viewletRecord =
               new ViewletDescriptor(viewletInfo);
            vcClient.getConnection().removeListener(interpolator);
         }
         catch (ViewletException e)
         {
            // A ViewletException caused by a SOAPException whose target is a ServerException is
            // logged and swallowed, leaving viewletRecord null; any other cause is rethrown to
            // run.
            if (e.getCause() instanceof SOAPException == true)
            {
               SOAPException se = (SOAPException)e.getCause();
               if (se.getTargetException()
                  instanceof ServerException == true)
               {
                  // This is not a fatal condition.
                  RecentItems.getLogger().info(TEXT[1]);
               }
               else
               {
                  throw e;
               }
            }
            else
            {
               throw e;
            }
         }
         // Allow for canceling task.
         if (progress.isPaused())
         {
            return;
         }
         progress.setProgress(99);
      }
      finally
      {
         try
         {
            if (vcClient != null)
            {
               vcClient.getConnection().removeListener(interpolator);
               // Errors from removing the listener or logging out are only logged, so they do not
               // replace an exception already leaving the upload.
               vcClient.logout();
            }
         }
         catch (Exception e)
         {
            RecentItems.getLogger().error(e);
         }
         StreamUtils.closeQuietly(fis);
      }

      // Allow for canceling task.
      if (progress.isPaused())
      {
         return;
      }
      
      // Finished.
      progress.setMessage(RecentItems.getDoneMessage());
      // Reached only when nothing paused the task, after either a successful upload or a tolerated
      // server error.
      progress.setProgress(100);
      progress.stop();
   }
   
   /**
    * Static accessors for a task's outcome; both fields are written on the worker thread before
    * the result task is queued.
    */
   static Exception getError(ViewletUploadTask thread)
   {
      return thread.error;
   }
   
   static ViewletDescriptor getViewletRecord(ViewletUploadTask thread)
   {
      return thread.viewletRecord;
   }
}
