/*
 * Packs the top-level files of the open project's working directory that AppContext does not
 * exclude into a zip inside that directory. It then logs in to the viewlet service and uploads the
 * zip, all on its own thread. Progress runs from 0 to 10 while zipping, is handed to a
 * ProgressUpdater built with 10 and 99 for the upload, and is set to 100 at the end. The Task's
 * paused state is checked between steps and makes upload return early without stopping the task.
 * run records any Exception, logs it and posts a ResultReportTask for this thread to the Swing
 * event thread.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.viewletcentral.ViewletException;
import com.lorrodor.shasta.viewletcentral.QViewletInfo;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;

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

import com.lorrodor.shasta.soap.ServerException;

/**
 * ViewletUploader zips the viewlet files of the current project and uploads them in a background thread, reporting
 * progress.
 */
class ViewletUploader extends Thread {
  private AbstractConfigEntry session;
  private Document2 store;
  private ViewletInfo result;
  private Task progress;
  private Exception failure;

  /**
   * Index 5 titles the Task, 1 is appended to the zip name, 3 is the content type, 0 prefixes the
   * content-type log line, 2 is logged for a server-side rejection and 4 for a failure.
   */
  private final static String[] strings = {decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

  /**
   * @param session AbstractConfigEntry holding the account used to log in
   */
  public ViewletUploader(final AbstractConfigEntry session) {
    this.session = session;
    store = (Document2) DocumentManager.getInstance().getDocument();
    progress = new Task(strings[5]);
  }

  /**
   * Prepares and shows the progress task, then starts the thread.
   */
  @Override
  public void start() {
    // Sets a fixed 0 to 100 range before the task is shown, matching the percentages written in
    // upload.
    progress.setMessage(AppContext.getOpenLabel());
    progress.setProgress(0);
    progress.setMinimum(0);
    progress.setMaximum(100);
    progress.setIndeterminate(false);
    progress.start2();
    super.start();
  }

  @Override
  public void run() {
    try {
      upload();
    }
    catch (Exception exc) {
      failure = exc;
      AppContext.getLogger().error(strings[4], exc);
    }
    SwingUtilities.invokeLater(new ResultReportTask(this));
  }

  /**
   * @return ViewletDescriptor
   */
  protected ViewletInfo getResult() {
    return result;
  }

  /**
   * @return Exception
   */
  public Exception getFailure() {
    return failure;
  }

  private void upload() throws Exception {
    result = null;
    ZipOutputStream zout = null;
    InputStream in = null;
    final File root = store.getWorkDir();
    // The zip is written inside root itself, named from the project's unique file name plus
    // strings[1].
    final File zipFile = new File(root, store.getUniqueFileName() + strings[1]);
    try {
      zout = new ZipOutputStream(new FileOutputStream(zipFile));
      File[] files = root.listFiles();
      for (int i = 0; i < files.length; i++) {
        if (AppContext.isNotExcludedFile(files[i])) {
          // Entries take only the file name, so the zip is flat.
          final ZipEntry zin = new ZipEntry(files[i].getName());
          in = new FileInputStream(files[i]);
          zout.putNextEntry(zin);
          StreamUtils.copyStream(in, zout);
          zout.closeEntry();
          // Closed and nulled after each entry, so the finally block only closes a stream left
          // open by an exception.
          if (in != null) {
            in.close();
          }
          in = null;
        }
        // A pause during zipping returns before progress reaches 10, and the finally block still
        // closes the zip.
        if (progress.isPaused()) {
          return;
        }
        // zipping takes the first 10 percent of the progress
        progress.setProgress((int) (10.0 * ((i + 1.0F) / files.length)));
      }
      // Also reached when root has no files, because the loop then never divides by the zero
      // length.
      progress.setProgress(10);
    }
    finally {
      StreamUtils.closeQuietly(in);
      StreamUtils.flushAndCloseQuietly(zout);
    }
    if (progress.isPaused()) {
      return;
    }

    final ProgressUpdater updater = new ProgressUpdater(progress, 10, 99);
    ViewletCentralClient client = null;
    InputStream zipIn = null;
    try {
      progress.setMessage(AppContext.getSaveLabel());
      client = new ViewletCentralClient();
      client.login(session.getName(), session.getValue(), session.getPath(), session.isEnabled());
      if (progress.isPaused()) {
        return;
      }
      zipIn = new FileInputStream(zipFile);
      final String contentType = strings[3];
      AppContext.getLogger().info(strings[0] + contentType);
      // The zip stream is closed and nulled right after the data source is built, so on this path
      // the finally block has nothing left to close.
      final ByteArrayDataSource dataSource = new ByteArrayDataSource(zipIn, contentType);
      final DataHandler handler = new DataHandler(dataSource);
      StreamUtils.closeQuietly(zipIn);
      zipIn = null;
      try {
        client.getConnection().addListener(updater);
        final QViewletInfo info = client.uploadViewlet(handler);
        result = new ViewletInfo(info);
        // The listener is removed here on success and again in the finally block on every path.
        client.getConnection().removeListener(updater);
      }
      catch (ViewletException err) {
        // A ViewletException caused by a SOAPException whose target is a ServerException is only
        // logged. result stays null and progress still goes on to 99 and 100. Any other
        // ViewletException is rethrown, and run then records it as the failure.
        if (err.getCause() instanceof SOAPException &&
            ((SOAPException) err.getCause()).getTargetException() instanceof ServerException) {
          AppContext.getLogger().info(strings[2]);
        }
        else {
          throw err;
        }
      }
      if (progress.isPaused()) {
        return;
      }
      progress.setProgress(99);
    }
    finally {
      // Logout errors are logged instead of thrown, so they do not replace an exception already
      // propagating from the upload.
      try {
        if (client != null) {
          client.getConnection().removeListener(updater);
          client.logout();
        }
      }
      catch (Exception exc) {
        AppContext.getLogger().error(exc);
      }
      StreamUtils.closeQuietly(zipIn);
    }
    if (progress.isPaused()) {
      return;
    }
    // Reached only when no pause was seen, and this is the only place the task is stopped.
    progress.setMessage(AppContext.getCloseLabel());
    progress.setProgress(100);
    progress.stop();
  }

  /**
   * Decodes an XOR-encoded string constant.
   */
  private static String decode(final String encoded) {
    // Same position-modulo-5 XOR pass with this class's own five keys.
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int key;
      switch (i % 5) {
        case 0:
          key = 19;
          break;
        case 1:
          key = 93;
          break;
        case 2:
          key = 96;
          break;
        case 3:
          key = 12;
          break;
        default:
          key = 104;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
