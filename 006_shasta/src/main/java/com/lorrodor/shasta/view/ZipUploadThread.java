/*
 * Zips the supported top-level files of the document's work directory, logs in to the viewlet
 * service with the OptionItem's title, path and value, uploads the archive and keeps the returned
 * ViewletData. start() sets up a 0 to 100 progress bar before the thread runs. run() records any
 * exception and always passes the thread to an UploadNotifier on the Swing event thread. Progress
 * covers 0 to 10 while zipping, passes to an interpolator bounded by 10 and 99 during the upload,
 * and ends at 100. Checks of progress.isDone() between steps stop the work early.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletData;
import com.lorrodor.shasta.security.QSecurityException;
import com.lorrodor.shasta.progress.Operation;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.viewletcentral.QViewletInfo;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;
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

class ZipUploadThread extends Thread {

  /***** FIELDS *****/

  // Upload config params
  private OptionItem source;
  private Document2 settings;

  // Working variables
  private ViewletData viewlet;

  // Status
  private Operation progress;
  private Exception error;

  private static final String[] strings = { "", "", "", "", "", "" };

  /***** CONSTRUCTORS *****/

  // Main constructor

  public ZipUploadThread(OptionItem source) {
    super();

    this.source = source;

    settings = (Document2) DocumentManager.getInstance().getDocument();
    progress = new Operation(strings[5]);
  }

  /***** INNER METHODS *****/

  public void start() {
    // Configured and started before super.start, so the range is in place before the worker sets
    // any value.
    progress.setMessage(RecentFileList.getDefaultLabel());
    progress.setValue(0);
    progress.setMinimum(0);
    progress.setMaximum(100);
    progress.setIndeterminate(false);
    progress.start2();

    super.start();
  }

  public void run() {
    try {
      zipAndUpload();
    } catch (Exception e) {
      // Stored, not rethrown, so the UploadNotifier below is posted after a failure too.
      error = e;
      RecentFileList.getLog().error(strings[4], e);
    }

    SwingUtilities.invokeLater(new UploadNotifier(this));
  }

  private void zipAndUpload() throws Exception {
    // Cleared first so that an early return or a failure before the upload leaves getViewlet null.
    viewlet = null;

    // 1. Create the zip file
    File dataDirectory = settings.getWorkDir();
    File zipFile = new File(dataDirectory, settings.getUniqueFileName()
        + strings[1]);

    ZipOutputStream outputStream = null;
    InputStream inputStream = null;
    try {
      outputStream = new ZipOutputStream(new FileOutputStream(zipFile));

      // Only the directory's direct entries are listed; subdirectories are not searched.
      File[] files = dataDirectory.listFiles();
      for (int i = 0; i < files.length; i++) {
        File file = files[i];

        if (RecentFileList.isSupportedFile(file)) {
          ZipEntry zipEntry = new ZipEntry(file.getName());

          inputStream = new FileInputStream(file);

          outputStream.putNextEntry(zipEntry);
          StreamUtils.copyStream(inputStream, outputStream);
          outputStream.closeEntry();

          // Each file's stream is closed and set to null after its entry, so the finally block
          // only has to close a stream left open by an exception.
          if (inputStream != null) {
            inputStream.close();
          }
          inputStream = null;
        }

        // Check whether the operation has been cancelled
        if (progress.isDone()) {
          // Returning here still runs the finally block, which closes both streams; the partly
          // written zip stays on disk.
          return;
        }

        // Update the progress
        float percentInput = (float) (i + 1) / (float) files.length;
        // The zip phase fills 0 to 10. With 4 entries, the value after the first is (int)(10 *
        // 0.25) = 2, and after the last it is 10.
        progress.setValue((int) (10 * percentInput));
      }
      progress.setValue(10);
    } finally {
      StreamUtils.closeQuietly(inputStream);
      StreamUtils.closeQuietly(outputStream);
    }

    // Cancel if the operation has been cancelled.
    if (progress.isDone()) {
      return;
    }

    // Create interpolator for login and upload
    ValueInterpolator interpolator = new ValueInterpolator(progress,
        10, 99);

    // 2. Log in and upload the zip file
    ViewletCentralClient client = null;
    DataHandler uploadDataHandler = null;
    FileInputStream finputStream = null;
    try {
      // Log in
      progress.setMessage(RecentFileList.getFolderLabel());

      client = new ViewletCentralClient();
      client.login(source.getTitle(), source.getPath(), source.getValue());

      // Cancel if the operation has been cancelled.
      if (progress.isDone()) {
        return;
      }

      // Upload the file
      finputStream = new FileInputStream(zipFile);
      String contentType = strings[2];
      RecentFileList.getLog().info(strings[3] + contentType);

      // The stream is closed right after the data source is built, so the data source must already
      // hold the file's bytes by then.
      ByteArrayDataSource dataSource = new ByteArrayDataSource(finputStream,
          contentType);
      uploadDataHandler = new DataHandler(dataSource);
      // Close the input stream
      StreamUtils.closeQuietly(finputStream);
      finputStream = null;

      QViewletInfo qviewletInfo;
      try {
        // The interpolator listens to connection progress only around uploadViewlet. It is removed
        // again in the finally block for the case where the upload throws.
        client.getConnection().addProgressListener(interpolator);

        qviewletInfo = client.uploadViewlet(uploadDataHandler);
        viewlet = new ViewletData(qviewletInfo);

        client.getConnection().removeProgressListener(interpolator);
      } catch (ViewletException e) {
        // A ViewletException whose SOAP target exception is a QSecurityException is logged and not
        // rethrown. This leaves viewlet null and run records no error; every other failure
        // propagates.
        Throwable cause = e.getCause();
        if (cause instanceof SOAPException) {
          Throwable sourceCause = ((SOAPException) cause).getTargetException();
          if (sourceCause instanceof QSecurityException) {
            RecentFileList.getLog().info(strings[0]);
          } else {
            throw e;
          }
        } else {
          throw e;
        }
      }

      // Cancel if the operation has been cancelled.
      if (progress.isDone()) {
        return;
      }

      progress.setValue(99);
    } finally {
      // Log out
      try {
        // Logout runs on every exit from the block, including early returns. Its failure is
        // logged, so it cannot replace an exception already in flight.
        if (client != null) {
          client.getConnection().removeProgressListener(interpolator);
          client.logout();
        }
      } catch (Exception logoutX) {
        RecentFileList.getLog().error(logoutX);
      }

      StreamUtils.closeQuietly(finputStream);
    }

    // Cancel if the operation has been cancelled.
    if (progress.isDone()) {
      return;
    }

    // 3. Finished
    progress.setMessage(RecentFileList.getDirectoryLabel());
    // The final message and the value 100 are set only when no cancellation was seen; cancel()
    // then ends the operation.
    progress.setValue(100);

    progress.cancel();
  }

  /***** ACCESSORS *****/

  public Exception getError() {
    return error;
  }

  public ViewletData getViewlet() {
    return viewlet;
  }

}
