/*
 * Listener that reacts to success by opening a file through DocumentManager: either the file given
 * at construction or, when none was given, one picked through the manager's chooser. Failures are
 * ignored.
 */
package com.lorrodor.shasta.document;

import java.io.File;

public class OpenFileListener implements Listener {
  private File file;
  /**
   * Defaults to false, including when the no-argument constructor is used.
   */
  private boolean asCopy;

  public OpenFileListener() {
    this.file = null;
  }

  public OpenFileListener(File file) {
    this(file, false) ;
  }

  public OpenFileListener(File file, boolean asCopy) {
    this.file = file;
    this.asCopy = asCopy;
  }

  public void onSuccess(Document2 document) {
    // With no file, the chooser is shown first; the method then returns only when
    // AbstractResource.counter is 0, and otherwise goes on to call openFileFor with a null file.
    if (file == null) {
      DocumentManager.getInstance().openWithChooser();
      if( AbstractResource.counter==0 ) return ;
    }
    DocumentManager.openFileFor(DocumentManager.getInstance(), file, asCopy) ;
  }

  public void onFailure(Document2 document) {
  }
}
