/*
 * Zips the current document's upload files into one archive in its work directory, then logs in to
 * the viewlet server and uploads it, reporting through a Job ranging 0 to 100. Zipping moves the
 * bar up to 10, a ProgressUpdater listener tracks the upload from 10 to 99, and 100 is set when
 * done. Between steps the job's completed state is checked, and once set the work stops without
 * the done message. run keeps any exception and then posts a CompletionNotifier to the Swing event
 * thread, where getError and getViewletInfo give the outcome.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.viewletcentral.QViewletInfo;
import com.lorrodor.shasta.viewletcentral.ViewletCentralConnection;
import com.lorrodor.shasta.viewletcentral.ViewletException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.swing.SwingUtilities;

import org.apache.soap.SOAPException;
import org.apache.soap.util.mime.ByteArrayDataSource;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.progress.Job;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.ViewletData;

class ZipUploadThread extends Thread
{
  public ZipUploadThread(final AbstractItem source)
  {
    this.source = source;
    
    this.session = (BaseDocument) DocumentManager.getInstance().getDocument();

    // The document is captured at construction, so the directory zipped is fixed from this point.
    this.progress = new Job(strings[5]);
  }

  @Override
  public void start()
  {
    this.progress.setMessage(ImageRegistry.getZippingMessage());
    this.progress.setValue(0);
    this.progress.setMinimum(0);
    this.progress.setMaximum(100);
    this.progress.setIndeterminate(false);
    this.progress.start2();
    
    super.start();
  }
  
  @Override
  public void run()
  {
    try
    {
      zipAndUpload();
    }
    catch (Exception ex)
    {
      this.error = ex;
      
      ImageRegistry.getLogger().error(strings[0], ex);
    }
    
    // Posted after success, failure or an early stop; a null error with null viewletInfo means the
    // work stopped early or the server fault below was swallowed.
    SwingUtilities.invokeLater(new CompletionNotifier(this));
  }

  private void zipAndUpload() throws Exception
  {
    this.viewletInfo      = null;

    File                dir = this.session.getWorkDir();
    // The archive is named from the document's cached name plus a string-table suffix and is
    // written into the same directory that is being zipped.
    File           zipFile = new File(dir, this.session.getCachedName() + strings[2]);
    ZipOutputStream zipOut = null;
    InputStream      input = null;
    
    try
    {
      zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
  
      File[] files = dir.listFiles();
      // Only top-level entries accepted by isUploadFile go in, each under its bare file name, so
      // subdirectory contents are not archived.
      for (int counter = 0; counter < files.length; counter++)
      {
        if (ImageRegistry.isUploadFile(files[counter]))
        {
          ZipEntry entry = new ZipEntry(files[counter].getName());
          input = new FileInputStream(files[counter]);
      
          zipOut.putNextEntry(entry);
      
          IoUtils.copy(input, zipOut);
         
          zipOut.closeEntry();
          
          // Closed per entry so at most one input file is open, and nulled so the finally block
          // does not close it again.
          if (input != null)
            input.close();
          
          input = null;
        }
        
        // Stops between entries once the job is completed; otherwise the bar moves to 10 *
        // (counter + 1) / files.length truncated, e.g. 4 files give 2, 5, 7 and 10, with skipped
        // files also advancing it.
        if (this.progress.isCompleted())
          return;
        
        // zipping fills the first 10 percent of the progress
        this.progress.setValue((int) (10.0 * ((float) counter + 1) / files.length));
      }
      
      // Ensures the bar reaches 10 even when the loop made no update, such as for an empty
      // directory.
      this.progress.setValue(10);
    }
    finally
    {
      IoUtils.closeQuietly(input);
      IoUtils.closeQuietly(zipOut);
    }
    
    if (this.progress.isCompleted())
      return;

    InputStream     dataStream = null;
    // The bounds 10 and 99 match the values set just before and just after the upload.
    ProgressUpdater updater = new ProgressUpdater(this.progress, 10, 99);
    ViewletCentralConnection connection = null;
    
    try
    {
      this.progress.setMessage(ImageRegistry.getUploadingMessage());
      
      connection = new ViewletCentralConnection();
      connection.login(this.source.getTitle(), this.source.getHint(), this.source.getDetail());
      
      if (this.progress.isCompleted())
        return;
      
      dataStream = new FileInputStream(zipFile);
      
      final String       importMimeType = strings[4];
      
      ImageRegistry.getLogger().info(strings[1] + importMimeType);

      // ByteArrayDataSource reads the whole stream into memory, which is why the file stream can
      // be closed right after.
      ByteArrayDataSource    dataSource = new ByteArrayDataSource(dataStream, importMimeType);
      DataHandler            importData = new DataHandler(dataSource);
      
      IoUtils.closeQuietly(dataStream);
      dataStream = null;
      
      try
      {
        // The listener is removed here on success and again in finally, which also covers a failed
        // upload.
        connection.getConnection().addProgressListener(updater);
        
        QViewletInfo  result = connection.uploadViewlet(importData);
        this.viewletInfo = new ViewletData(result);
        
        connection.getConnection().removeProgressListener(updater);
      }
      catch (ViewletException ex)
      {
        // verified holds only when the cause is a SOAPException whose target is a
        // RemoteServiceException.
        boolean  verified = ex.getCause() instanceof SOAPException && ((SOAPException) ex.getCause()).getTargetException() instanceof com.lorrodor.shasta.ZoomAction.RemoteServiceException;
        
        // this fault type is only logged
        if (verified)
        {
          // Outside debugMode that fault is swallowed, so viewletInfo stays null while the job
          // still goes on to 99 and 100.
          ImageRegistry.getLogger().info(strings[3]);
          
          if (ProjectItem.debugMode)
            throw ex;
        }
        else
          throw ex;
      }
      
      if (this.progress.isCompleted())
        return;
      
      this.progress.setValue(99);
    }
    finally
    {
      // Cleanup failures are logged rather than thrown, so they do not replace an exception
      // already propagating.
      try
      {
        if (connection != null)
        {
          connection.getConnection().removeProgressListener(updater);
          connection.logout();
        }
      }
      catch (Exception ex)
      {
        ImageRegistry.getLogger().error(ex);
      }
      
      // Covers an exception thrown after the file stream opened but before it was closed and
      // nulled.
      IoUtils.closeQuietly(dataStream);
    }
    
    if (this.progress.isCompleted())
      return;
    
    // Reached only when no check stopped the work; cancel then closes the job at 100.
    this.progress.setMessage(ImageRegistry.getDoneMessage());
    this.progress.setValue(100);
    this.progress.cancel();
  }

  Exception getError()
  {
    return(this.error);
  }
  
  ViewletData getViewletInfo()
  {
    return(this.viewletInfo);
  }
  
  private AbstractItem  source;
  private BaseDocument  session;
  
  private ViewletData   viewletInfo;
    
  private Job           progress;
  
  private Exception     error;

  private static final String  strings[];
  
  // decodes the string table
  static
  {
    // Entries are used as: 0 the failure log message, 1 the MIME log prefix, 2 the archive suffix,
    // 3 the swallowed-fault log message, 4 the MIME type and 5 the job title.
    String   localeData[] =
    {
      "",
      "",
      "",
      "",
      "",
      "",
    };
    
    // Each character is XORed with the key minus one of five offsets, picked by its position
    // modulo 5, so positions 0, 5 and 10 use key - 16; each result is interned.
    int key = 120;
    
    for (int index = 0; index < localeData.length; index++)
    {
      char   chars[] = new char[localeData[index].length()];
      
      (localeData[index]).getChars(0, chars.length, chars, 0);
      
      for (int counter = 0; counter < chars.length; counter++)
      {
        int     sanitizer;

        switch (counter % 5)
        {
          case 0:   sanitizer = key - 16; break;
          case 1:   sanitizer = key - 100; break;
          case 2:   sanitizer = key - 76; break;
          case 3:   sanitizer = key - 32; break;
 
          default:  sanitizer = key - 109;
        }
        
        chars[counter] = (char) ((chars[counter]) ^ sanitizer);
      }
      
      localeData[index]  = new String(chars);
      localeData[index]  = localeData[index].intern();
    }
    
    strings = localeData;
  }
}
