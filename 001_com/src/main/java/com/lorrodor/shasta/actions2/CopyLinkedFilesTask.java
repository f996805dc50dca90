/*
 * Copies the file behind every DocumentNode in the given page trees into an output directory, on a
 * low-priority background thread. Progress advances once per top-level page. copyItems recurses
 * depth first through each page's children, and copiedNames, shared across all pages, makes later
 * nodes with an already-copied file name be skipped. When a destination file exists and
 * overwriteAll is not set, the worker blocks on the Swing thread through FileProgressTask, and the
 * answer can skip the file, overwrite it, overwrite all later files, or pause the task. Errors are
 * kept for getError and end the task through complete.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * This task copies the files linked from the pages into a directory.
 */
final class CopyLinkedFilesTask extends Task implements Runnable {

  private static final String title;

  // destination directory
  private String outputDir;
  // pages to be processed
  private List<Page> pages;

  /**
   * One prompt is reused for every conflict: setFile, then invokeAndWait, then getResult, in that
   * order each time.
   */
  private FileProgressTask prompt;

  private Exception error;

  /**
   * Once the user picks option 2, existing files are overwritten without asking for the rest of
   * the run.
   */
  private boolean overwriteAll = false;

  // names of the files already copied
  private Collection<String> copiedNames = new HashSet<String>();

  static {
    QResourceManager res = QResourceManager.getInstance();
    title = res.getString(decodeString(stringToChars("")));
  }

  public CopyLinkedFilesTask(String outputDir, List<Page> pages) {
    super(taskName);
    this.outputDir = outputDir;
    this.pages = pages;

    prompt = new FileProgressTask(null);

    setIndeterminate(false);
    // The range counts top-level pages, not copied files, so nested documents do not move the bar
    // on their own.
    setRange(0, this.pages.size());
  }

  private static final String taskName = decodeString(stringToChars(""));

  @Override
  public void start2() {
    // run executes on this new thread, which is why the prompt below must go through
    // invokeAndWait.
    Thread thread = new Thread(this, getName());
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();

    super.start2();
  }

  public Exception getError() {
    return error;
  }

  public void run() {
    setMessage(title);

    for (int i = 0; i < pages.size(); i++) {
      // A pause from the user or from a prompt answer ends the loop here; stop() still runs after
      // the break.
      if (isPaused()) {
        pages = null;
        break;
      }
      Page page = pages.get(i);

      setMessage(page.getName());

      try {

        copyItems(page);

        // the process has been cancelled
        if (isPaused()) {
          return;
        }

      } catch (Exception e) {
        this.error = e;
        complete(e);
        return;
      }

      incrementProgress();
    }

    stop();
  }

  private void copyItems(Node page) throws Exception {
    // copy the file if it is linked and not a duplicate
    if (page instanceof DocumentNode) {
      DocumentNode documentNode = (DocumentNode) page;

      File sourceFile = documentNode.getFile();

      String name = sourceFile.getName();
      // Duplicates are matched by file name only, so only the first of two different sources with
      // the same name is copied.
      if (copiedNames.contains(name)) {
        return;
      }

      File destFile = new File(outputDir, sourceFile.getName());

      if (!overwriteAll && destFile.exists()) {
        // we may want to overwrite the file
        prompt.setFile(destFile);
        try {
          SwingUtilities.invokeAndWait(prompt);
        } catch (Exception e) {
          e.printStackTrace();
          complete(e);
          return;
        }
        int result = prompt.getResult();

        // 0 overwrites, 1 skips this file, 2 overwrites all, anything else stops
        if (result == 1) {
          return;
        }

        if (result == 2) {
          overwriteAll = true;
        } else if (result != 0) {
          // After pause, run sees isPaused right after copyItems and returns without calling
          // stop().
          pause();
          return;
        }
      }

      // just copy the file to the destination
      FileUtils.copyFile(destFile, sourceFile);
      copiedNames.add(name);
    }
    for (int i = 0; i < page.getChildCount(); i++) {
      copyItems(page.getChildAt(i));
    }
  }

private static char[] stringToChars(String s) {
char[] c = s.toCharArray();
if (c.length == 1) c[0] = (char) (c[0] ^ 104);
return c;
}

/**
 * Each character is XORed in place with one of five constants chosen by its position modulo 5, and
 * the result is interned.
 */
private static String decodeString(char[] s) {
char[] c = s;
for (int i = 0, l = c.length; i < l; i++) {
char c2;
switch (i % 5) {
case 0:
  c2 = (char) 6;
  break;
case 1:
  c2 = (char) 48;
  break;
case 2:
  c2 = (char) 74;
  break;
case 3:
  c2 = (char) 107;
  break;
default:  c2 = (char) 104;
}
c[i] = (char) (c[i] ^ c2);
}
return new String(c).intern();
}
}
