/*
 * Copies the document's work directory tree on a background thread into a folder of the same name
 * under the FileItem's path. It then builds a ViewletData holding a file URL for the media file's
 * name inside that copy. start() opens the progress Operation before the thread runs. run() does
 * the copy, keeps any exception, and always passes the thread to a DownloadNotifier on the Swing
 * event thread, where getError and getViewlet expose the outcome.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletData;
import com.lorrodor.shasta.progress.Operation;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.net.URL;

import javax.swing.SwingUtilities;

class DirectoryCopyThread extends Thread {

  /***** FIELDS *****/

  // Config params
  private FileItem source;
  private Document2 settings;

  // Working variables
  private ViewletData viewlet;

  // Status
  private Operation progress;
  private Exception error;

  private static final String[] strings = { "", "", "" };

  /***** CONSTRUCTORS *****/

  // Main constructor

  public DirectoryCopyThread(FileItem source) {
    super();

    this.source = source;

    settings = (Document2) DocumentManager.getInstance().getDocument();
    progress = new Operation(strings[1]);
  }

  /***** INNER METHODS *****/

  public void start() {
    // Overrides Thread.start so the progress operation is shown before the worker begins; calling
    // run directly would skip this setup.
    progress.setMessage(RecentFileList.getNoneLabel());
    progress.start2();

    super.start();
  }

  public void run() {
    try {
      copyAndLoad();
    } catch (Exception e) {
      // Kept rather than rethrown, so the notifier posted below still runs after a failure.
      error = e;
      RecentFileList.getLog().error(strings[2], e);
    }

    SwingUtilities.invokeLater(new DownloadNotifier(this));
  }

  private void copyAndLoad() throws Exception {
    // Reset first so that a failure part way through leaves getViewlet returning null.
    viewlet = null;

    // 1. Create the destination directory
    File inputDir = settings.getWorkDir();

    File outputDir = new File(source.getPath(), inputDir.getName());
    if (!outputDir.exists()) {
      outputDir.mkdirs();
    }
    try {
      // Clears anything left from an earlier copy; if clearing fails, the failure is only logged
      // and the copy still goes ahead.
      FileUtils.deleteContents(outputDir);
    } catch (Exception e) {
      RecentFileList.getLog().info(strings[0] + outputDir);
    }

    // 2. Copy the files
    int totalFileCount = countFiles(inputDir);

    // The maximum is the file count, which matches the single increment made for each copied file
    // in copyDirectory.
    progress.setValue(0);
    progress.setMinimum(0);
    progress.setMaximum(totalFileCount);
    progress.setIndeterminate(false);

    copyDirectory(inputDir, outputDir);

    // 3. Return the viewlet data
    viewlet = new ViewletData();
    File dataFile = new File(outputDir, settings.getMediaFile().getName());
    URL dataFileUrl = dataFile.toURL();
    viewlet.setViewletUrl(dataFileUrl.toString());

    // 4. Finished
    progress.setMessage(RecentFileList.getDirectoryLabel());

    progress.cancel();
  }

  /**
   * Counts regular files recursively, and directories themselves add nothing: two files plus a
   * subfolder holding three gives 5. A directory whose listFiles returns null counts as 0.
   */
  private int countFiles(File inputDir) {
    int fileCount = 0;

    File[] inputFiles = inputDir.listFiles();
    if (inputFiles != null) {
      for (int i = 0; i < inputFiles.length; i++) {
        File inputFile = inputFiles[i];
        if (inputFile.isFile()) {
          fileCount++;
        }
        if (inputFile.isDirectory()) {
          fileCount += countFiles(inputFile);
        }
      }
    }

    return fileCount;
  }

  private void copyDirectory(File inputDir, File outputDir) throws Exception {
    // Copy files
    File[] inputFiles = inputDir.listFiles();

    for (int i = 0; i < inputFiles.length; i++) {
      File inputFile = inputFiles[i];

      if (inputFile.isFile()) {
        FileUtils.copyIntoDirectory(inputFile, outputDir, false, true);
        progress.increment();
      }
      if (inputFile.isDirectory()) {
        File outputSubDir = new File(outputDir, inputFile.getName());
        copyDirectory(inputFile, outputSubDir);
      }
    }
  }

  /***** ACCESSORS *****/

  public Exception getError() {
    return error;
  }

  public ViewletData getViewlet() {
    return viewlet;
  }

}
