/*
 * A Runnable that shows the builder app's frame. It then opens the stored path through
 * SingleInstanceLauncher.openFile, but only if that path names an existing regular file.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.io.File;

/**
 * <p>OpenFileRunnable</p>
 */
class OpenFileRunnable implements Runnable {
  private String filePath;
  public OpenFileRunnable(String filePath) { this.filePath = filePath; }
  public void run() {
    QViewletBuilderApp.getInstance().getFrame().show();
    File file = new File(filePath);
    if (file.isFile()) {
      SingleInstanceLauncher.openFile(file);
    }
  }
}
