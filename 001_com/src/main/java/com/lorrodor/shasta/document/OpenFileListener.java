/*
 * ActionCallback that reacts to onOpen by opening a file through the DocumentManager singleton,
 * while onClose does nothing. The no-argument constructor chains to a null file, and the
 * one-argument constructor defaults replace to false.
 */
package com.lorrodor.shasta.document;

import java.io.File;

public final class OpenFileListener implements ActionCallback {
  private File file;
  private boolean replace;

  public OpenFileListener() {
    this(null);
  }

  public OpenFileListener(File file) {
    this(file, false);
  }

  public OpenFileListener(File file, boolean replace) {
    this.file = file;
    this.replace = replace;
  }

  /**
   * @see com.lorrodor.shasta.document.ActionCallback#onOpen(
   *      com.lorrodor.shasta.document.XmlContext)
   */
  @Override
  public void onOpen(XmlContext document) {
    // A null file means no target was chosen, so the user is prompted instead.
    if (file == null) {
      DocumentManager.getInstance().promptOpen();
      return;
    }

    DocumentManager.openFileStatic(DocumentManager.getInstance(), file, replace);
  }

  /**
   * @see com.lorrodor.shasta.document.ActionCallback#onClose(
   *      com.lorrodor.shasta.document.XmlContext)
   */
  @Override
  public void onClose(XmlContext document) {
  }

}
