package com.lorrodor.shasta.account;

import com.lorrodor.shasta.viewletcentral.ViewletException;
import com.lorrodor.shasta.viewletcentral.QViewletCentralConnection;

import com.lorrodor.shasta.viewletcentral.QViewletInfo;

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
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.document2.ViewletSettings;
import com.lorrodor.shasta.soap.TargetException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.StreamUtils;

// utility for publishing a locally packed viewlet to the server
class ViewletUploader extends Thread
{
  private static String[] strings = {
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode("")
  };

  private ItemBase settings;
  private PageDocument account;
  private ViewletSettings uploadedViewlet;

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
          mask = 35;
          break;
        case 1:
          mask = 108;
          break;
        case 2:
          mask = 58;
          break;
        case 3:
          mask = 127;
          break;
        default:
          mask = 119;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }


  public ViewletUploader(ItemBase settings)
  {
    this.settings = settings;
    this.account = (PageDocument) DocumentManager.getInstance().getDocument();
    this.progress = new Task(strings[5]);
  }


  @Override
  public void start()
  {
    // set the file name
    this.progress.setMessage(ItemRegistry.getDefaultNameValue());

    // switch the progress dialog to a progress indicator
    this.progress.setProgress(0);
    this.progress.setMinimum(0);
    this.progress.setMaximum(100);
    this.progress.setIndeterminate(false);

    // show a progress UI
    this.progress.start2();

    super.start();
  }


  @Override
  public void run()
  {
    try
    {
      uploadZip();
    }
    catch (Exception e)
    {
      this.failure = e;
      ItemRegistry.getLogger().error(strings[4], e);
    }

    // hand off the resulting viewlet settings to the EDT
    SwingUtilities.invokeLater(new AltProgressReporter(this));
  }


  private void uploadZip() throws Exception
  {
    // initialize any previous results
    this.uploadedViewlet = null;

    // get the account output folder
    File accountDir = this.account.getOutputDirectory();
    // build the zip archive file path
    File zipFile = new File(accountDir, this.account.getBaseName() + strings[0]);

    ZipOutputStream zipStream = null;
    InputStream fileStream = null;

    try
    {
      // create a new zip output stream
      zipStream = new ZipOutputStream(new FileOutputStream(zipFile));

      // pack the supported entries directly inside the output directory
      File[] fileList = accountDir.listFiles();
      for (int i=0; i < fileList.length; i++)
      {
        if (ItemRegistry.isSupportedFile(fileList[i]))
        {
          // get the file name relative to the account output directory
          String basePath = fileList[i].getName();
          ZipEntry zipEntry = new ZipEntry(basePath);

          // stream the file into the new zip entry
          fileStream = new FileInputStream(fileList[i]);
          zipStream.putNextEntry(zipEntry);
          StreamUtils.copyStream(fileStream, zipStream);
          zipStream.closeEntry();
          // close the input stream
          if (fileStream != null)
            fileStream.close();
          fileStream = null;
        }

        // bail out immediately if we're in a cancelled state
        if (this.progress.isPaused())
          return;
        // spread the packing progress over the range from 0 to 10
        int fileCount = (int) (10.0 * (i + 1.0F) / fileList.length);
        this.progress.setProgress(fileCount);
      }

      // update the progress value to the end of the packing range
      this.progress.setProgress(10);
    }
    finally
    {
      // release the input and output streams
      StreamUtils.closeQuietly(fileStream);
      StreamUtils.flushAndCloseQuietly(zipStream);
    }

    // bail out immediately if we're in a cancelled state
    if (this.progress.isPaused())
      return;

    // create a connection status, mapped to the progress state (from 10 to 99)
    ProgressRangeMapper uploadStateMapper = new ProgressRangeMapper(this.progress, 10, 99);

    QViewletCentralConnection connection = null;
    FileInputStream fileStream2 = null;
    try
    {
      // set the file progress text
      this.progress.setMessage(ItemRegistry.getSessionKeyValue());

      // connect using the stored settings
      connection = new QViewletCentralConnection();
      connection.connect(this.settings.getTitle(), this.settings.getPath(), this.settings.getValue());

      // bail out immediately if we're in a cancelled state
      if (this.progress.isPaused())
        return;

      // open the zip archive
      fileStream2 = new FileInputStream(zipFile);

      // explicitly set the content type
      String mimeType = strings[1];

      ItemRegistry.getLogger().info(strings[2] + mimeType);

      // map the zip archive's contents to a raw data source
      ByteArrayDataSource dataSource = new ByteArrayDataSource(fileStream2, mimeType);

      // encapsulate the data source in a data handler
      DataHandler zipAttachment = new DataHandler(dataSource);
      // release the zip input stream
      StreamUtils.closeQuietly(fileStream2);
      fileStream2 = null;

      // upload the collected viewlet data
      try
      {
        // map the connection state to the progress state
        connection.getTransport().addListener(uploadStateMapper);
        // perform the import
        QViewletInfo importResult = connection.uploadViewlet(zipAttachment);
        // generate the embedded viewlet settings
        this.uploadedViewlet = new ViewletSettings(importResult);
        // release the connection state
        connection.getTransport().removeListener(uploadStateMapper);
      }
      catch (ViewletException e)
      {
        // track whether the failure is the tolerated kind
        boolean handled = false;
        // check if the failure wraps the tolerated target exception
        if (e.getCause() instanceof SOAPException)
        {
          if (((SOAPException) e.getCause()).getTargetException() instanceof TargetException)
          {
            handled = true;
            ItemRegistry.getLogger().info(strings[3]);
          }
        }

        if (!handled)
          throw e;
      }

      // bail out immediately if we're in a cancelled state
      if (this.progress.isPaused())
        return;

      // move the progress to the end of the upload range
      this.progress.setProgress(99);
    }
    finally
    {
      try
      {
        // release the upload state since the failure may have left the state active
        if (connection != null)
        {
          connection.getTransport().removeListener(uploadStateMapper);
          connection.disconnect();
        }
      }
      catch (Exception e)
      {
        ItemRegistry.getLogger().error(e);
      }

      // release the input stream
      StreamUtils.closeQuietly(fileStream2);
    }

    // bail out immediately if we're in a cancelled state
    if (this.progress.isPaused())
      return;

    // set the final message
    this.progress.setMessage(ItemRegistry.getFileKeyValue());
    // fill the progress
    this.progress.setProgress(100);
    // enter the final completed progress state
    this.progress.pause();
  }


  /**
   * Return any failure raised while uploading.
   */
  static Exception getFailure(ViewletUploader uploader)
  {
    return uploader.failure;
  }


  /**
   * Return the viewlet settings created from the upload result.
   */
  static ViewletSettings getViewlet(ViewletUploader uploader)
  {
    return uploader.uploadedViewlet;
  }
}
