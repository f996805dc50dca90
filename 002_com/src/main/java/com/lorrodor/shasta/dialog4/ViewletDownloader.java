/*
 * Copies the open project's working directory tree into a folder named after it, beneath a path
 * taken from a FileSettingItem, on its own thread while a Task shows progress. Callers use start,
 * which shows the task before the thread begins. run calls download, records any Exception in
 * failure, then posts an ErrorReportTask for this thread to the Swing event thread, where
 * getResult and getFailure are available. On success, result holds a ViewletInfo whose URL names
 * the media file inside the copied folder.
 */
package com.lorrodor.shasta.dialog4;

import java.io.File;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;

/**
 * ViewletDownloader copies the viewlet files of the current project into a folder.
 */
class ViewletDownloader extends Thread {
  private FileSettingItem item;
  private Document2 project;
  private ViewletInfo result;
  private Task progress;
  private Exception failure;

  /**
   * Index 1 titles the Task and index 0 is the log message for a failed copy.
   */
  private static final String[] strings = {decode(""), decode("")};

  /**
   * @param item FileSettingItem describing where to place the copied viewlet
   */
  public ViewletDownloader(final FileSettingItem item) {
    this.item = item;
    // The document is captured at construction, so a later document switch does not change what is
    // copied.
    project = (Document2) DocumentManager.getInstance().getDocument();
    progress = new Task(strings[1]);
  }

  /**
   * Shows the progress task and starts the thread.
   */
  @Override
  public void start() {
    // The progress task is shown before the worker starts. Calling run directly would skip this
    // step.
    progress.setMessage(AppContext.getDefaultLabel());
    progress.start2();
    super.start();
  }

  @Override
  public void run() {
    try {
      download();
    }
    catch (Exception exc) {
      failure = exc;
      AppContext.getLogger().error(strings[0], exc);
    }
    // Posted after download returns or throws an Exception, so the event thread sees either the
    // result or the failure.
    SwingUtilities.invokeLater(new ErrorReportTask(this));
  }

  /**
   * @return ViewletDescriptor describing the location of the copied viewlet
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

  private void download() throws Exception {
    // Cleared first so that a failure partway through leaves getResult null.
    result = null;
    final File cacheDir = project.getWorkDir();
    // The target is the item path plus the work directory's name. For example, a work dir named
    // abc under path /out gives /out/abc, which is created with its parents when missing.
    final File target = new File(item.getPath(), cacheDir.getName());
    if (!target.exists()) {
      target.mkdirs();
    }
    // Counted up front so the Task has a fixed maximum. Each copied file adds one, so 3 top-level
    // files plus 2 in a subfolder gives a maximum of 5.
    final int count = countFiles(cacheDir);
    progress.setProgress(0);
    progress.setMinimum(0);
    progress.setMaximum(count);
    progress.setIndeterminate(false);
    copyFiles(cacheDir, target);
    result = new ViewletInfo();
    // Only the media file's name is used, so the URL points at that name directly inside target.
    final File thumbFile = new File(target, project.getMediaFile().getName());
    result.setViewletUrl(thumbFile.toURL().toString());
    // Reached only when copying finishes without an exception.
    progress.setMessage(AppContext.getCloseLabel());
    progress.stop();
  }

  /**
   * Counts the files below the given directory, recursively.
   *
   * @return int
   */
  private int countFiles(final File dir) {
    int count = 0;
    final File[] files = dir.listFiles();
    // listFiles returns null for a non-directory or an I/O error, and such a directory counts as
    // 0.
    if (files != null) {
      for (int i = 0; i < files.length; i++) {
        if (files[i].isFile()) {
          count++;
        }
        if (files[i].isDirectory()) {
          count += countFiles(files[i]);
        }
      }
    }
    return count;
  }

  /**
   * Copies the content of source into target, recursively.
   *
   * @throws Exception
   */
  private void copyFiles(final File source, final File target) throws Exception {
    final File[] files = source.listFiles();
    // Walks the tree in the same way as countFiles, so the number of increments matches the
    // maximum set earlier.
    for (int i = 0; i < files.length; i++) {
      if (files[i].isFile()) {
        FileUtils.copyIntoDirectory(files[i], target, false, true);
        progress.incrementProgress();
      }
      if (files[i].isDirectory()) {
        // Recurses into a same-named subfolder of target, keeping the directory structure.
        copyFiles(files[i], new File(target, files[i].getName()));
      }
    }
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
          key = 82;
          break;
        case 1:
          key = 28;
          break;
        case 2:
          key = 38;
          break;
        case 3:
          key = 94;
          break;
        default:
          key = 124;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
