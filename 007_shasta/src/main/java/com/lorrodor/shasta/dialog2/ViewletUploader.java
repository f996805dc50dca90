/*
 * Runs on a background thread: it zips the supported files of the current document's work
 * directory into an archive inside that directory, logs in to Viewlet Central and uploads the
 * archive. The progress job moves from 0 to 10 while zipping, from 10 to 99 through a
 * ProgressRangeUpdater during the upload, and to 100 on success. Cancellation is checked between
 * steps; a cancelled run returns without marking the job as failed or succeeded. Whatever the
 * outcome, run posts a TaskResultNotifier to the EDT, which reads the result or error through the
 * static accessors.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.error.ShastaException;
import com.lorrodor.shasta.task.Job;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;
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

/**
 * A background task that zips the viewlet's work directory and uploads it.
 */
class ViewletUploader extends Thread {

  /** The user's config */
  private BaseItem config;

  /** The viewlet being exported */
  private Document2 viewlet;

  /** The upload result */
  private ViewletInfo pair;

  /** The process progress meter */
  private Job progress;

  /**
   * The exception that may have occurred during processing.
   * It is accessed by the {@link TaskResultNotifier} that
   * is executed back on the EDT.
   */
  private Exception error;

  /** Encoded string constants */
  private static final String[] stringTable;

  static {
    // Each entry is XOR-ed character by character with a key chosen by index modulo 5, then
    // interned.
    String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
    stringTable = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 122;
            break;
          case 1:
            key = 35;
            break;
          case 2:
            key = 64;
            break;
          case 3:
            key = 59;
            break;
          default:
            key = 102;
            break;
        }
        chars[i] = (char)(chars[i] ^ key);
      }
      stringTable[n] = new String(chars).intern();
    }
  }

  /**
   * Creates an instance of {@link ViewletUploader}.
   *
   * @param config   the user's config
   */
  public ViewletUploader(BaseItem config) {
    this.config = config;    
    // The document is captured when the task is created, not when the thread runs.
    this.viewlet = (Document2) DocumentManager.getInstance().getDocument();
    this.progress = new Job(stringTable[6]);
  }

  /**
   * Prepares the progress meter and starts this background task.
   */
  @Override
  public void start() {
    progress.setMessage(WorkspaceManager.getHeaderText());
    progress.setValue(0);
    progress.setMax(100);
    progress.setIndeterminate(false);
    // The job is started on the calling thread before the worker starts, so the meter is set up
    // before any progress updates arrive.
    progress.start2();
    super.start();
  }

  /**
   * Runs this task.
   */
  @Override
  public void run() {
    try {
      exportAndUpload();
    } catch (Exception localException) {
      // Exceptions are stored, not thrown, so the notifier still runs and can report them through
      // getError.
      this.error = localException;
      WorkspaceManager.getLogger().error(stringTable[5], localException);
    }
    SwingUtilities.invokeLater(new TaskResultNotifier(this));
  }

  /**
   * Zips the supported files of the viewlet's work directory and
   * uploads the archive to Viewlet Central.
   */
  private void exportAndUpload() throws Exception {
    // Cleared first so that a cancelled or failed run reports no result.
    this.pair = null; 
    File localFile2 = this.viewlet.getWorkDir();
    File localFile3 = new File(localFile2, 
                               this.viewlet.getUniqueFileName() + 
                               stringTable[4]);
    ZipOutputStream localZipOutputStream1 = null;
    InputStream localInputStream1 = null;
    try {
      localZipOutputStream1 = new ZipOutputStream(new FileOutputStream(localFile3));
      // listFiles returns null if the work directory cannot be listed; the length check then
      // throws, and the catch below marks the job failed.
      File[] localFiles = localFile2.listFiles();
      for (int i = 0; i < localFiles.length; i++) {
        File localFile4 = localFiles[i];
        if (WorkspaceManager.isSupportedFile(localFile4)) {
          ZipEntry localZipEntry1 = new ZipEntry(localFile4.getName());
          localInputStream1 = new FileInputStream(localFile4);
          localZipOutputStream1.putNextEntry(localZipEntry1);
          StreamUtils.copyStream(localInputStream1, localZipOutputStream1);
          localZipOutputStream1.closeEntry();
          // Each input is closed and nulled right after it is copied, so the finally block only
          // closes a stream left open by a failed copy.
          if (localInputStream1 != null) {
            localInputStream1.close();
          }
          localInputStream1 = null;
        }
        if (this.progress.isCancelled()) return;
        // Maps zipping onto 0–10. For example, with 4 files, after the second one the value is
        // (int)(10.0*2/4) = 5.
        this.progress.setValue((int)(10.0 * (i + 1.0F) / localFiles.length));
      }
      this.progress.setValue(10);
    } catch (Exception localException1) {
      this.progress.fail();
      throw localException1;
    } finally {
      StreamUtils.closeQuietly(localInputStream1);
      // Closing the ZipOutputStream finishes the archive. It has to happen before the file is
      // reopened for upload, and the finally block guarantees that even on an early return.
      StreamUtils.flushAndCloseQuietly(localZipOutputStream1);
    }
    if (this.progress.isCancelled()) return;

    ProgressRangeUpdater localProgressRangeUpdater = new ProgressRangeUpdater(this.progress, 10, 99);
    ViewletCentralClient localClient = null;
    FileInputStream localFileInputStream1 = null;
    try {
      this.progress.setMessage(WorkspaceManager.getFooterText());
      localClient = new ViewletCentralClient();
      localClient.login(this.config.getLabel(), 
                        this.config.getKey(), 
                        this.config.getExtra(), 
                        this.config.isEnabled());
      if (this.progress.isCancelled()) return;
      localFileInputStream1 = new FileInputStream(localFile3);
      String str = stringTable[1];
      WorkspaceManager.getLogger().info(stringTable[3] + str);
      
      ByteArrayDataSource ds = new ByteArrayDataSource(localFileInputStream1, str);
      DataHandler handler = new DataHandler(ds);
      StreamUtils.closeQuietly(localFileInputStream1);
      // Nulled once the handler is built, so the finally block does not close it again.
      localFileInputStream1 = null;

      try {
        localClient.getConnection().addListener(localProgressRangeUpdater);
        QViewletInfo localViewletInfo = localClient.uploadViewlet(handler);
        // URLs are rewritten only when the system property is true (default false), a result came
        // back, and the config is enabled.
        if (QSystemUtilities.getBooleanProperty(stringTable[2], false) && 
            localViewletInfo != null && this.config.isEnabled()) {
          localViewletInfo.setViewletUrl(fixUrl(localViewletInfo.getViewletUrl()));
          localViewletInfo.setStatsUrl(fixUrl(localViewletInfo.getStatsUrl()));
        }
        this.pair = new ViewletInfo(localViewletInfo);
        localClient.getConnection().removeListener(localProgressRangeUpdater);
      } catch (ViewletException localViewletCentralException1) {
        // The only exception swallowed is a ViewletException caused by a SOAPException that wraps
        // a ShastaException. In that case pair stays null and the run still goes on to 99 and
        // success; any other ViewletException is rethrown.
        if (!(localViewletCentralException1.getCause() instanceof SOAPException)
            || !(((SOAPException) localViewletCentralException1.getCause()).getTargetException() instanceof ShastaException)) {
          throw localViewletCentralException1;
        }
        WorkspaceManager.getLogger().info(stringTable[0]);
      }
      if (this.progress.isCancelled()) return;
      this.progress.setValue(99);
    } catch (Exception localException2) {
      this.progress.fail();
      throw localException2;
    } finally {
      try {
        // Logout failures are only logged, so they never replace the upload's own outcome or
        // exception.
        if (localClient != null) {
          localClient.getConnection().removeListener(localProgressRangeUpdater);
          localClient.logout();
        }
      } catch (Exception localException3) {
        WorkspaceManager.getLogger().error(localException3);
      }
      StreamUtils.closeQuietly(localFileInputStream1);
    }
    if (this.progress.isCancelled()) return;
    this.progress.setMessage(WorkspaceManager.getDialogTitle());
    this.progress.setValue(100);
    this.progress.succeed();
  }

  /**
   * Rewrites the prefix of a matching URL and removes one marker from it.
   *
   * @param url      the url
   * @return the rewritten url, or the given one if it does not match
   */
  private String fixUrl(String url) {
    // The prefix check ignores case. On a match, the first four characters are replaced by another
    // prefix, and three characters are cut at the first occurrence of the marker. For a marker
    // found at index 12, the result keeps characters 0–11 and continues from 15.
    if ((url != null) && (url.toLowerCase().startsWith(stringTable[8]))) {
      String str = stringTable[9] + url.substring(4);
      int i = str.indexOf(stringTable[7]);
      if (i != -1)
        str = str.substring(0, i) + str.substring(i + 3);
      return str;
    }
    return url;
  }

  /**
   * Returns the error that may have occurred while the process ran.
   *
   * @return the error
   */
  static Exception getError(ViewletUploader paramViewletUploader) {
    // Read by the notifier after run ends. It is null when no exception occurred, including after
    // a cancellation.
    return paramViewletUploader.error;
  }

  /**
   * Returns the descriptor of the uploaded viewlet.
   *
   * @return the upload result
   */
  static ViewletInfo getResult(ViewletUploader paramViewletUploader) {
    return paramViewletUploader.pair;
  }
}
