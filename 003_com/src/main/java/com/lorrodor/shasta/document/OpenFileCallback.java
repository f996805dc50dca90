package com.lorrodor.shasta.document;

import java.io.File;

/**
 * <p> Callback that finishes opening a document, either with a specific file
 * or through the open dialog, once the current document has been closed with
 * user interaction and/or saving.
 * </p>
 */
public class OpenFileCallback implements NodeListener {
  private File file;
  private boolean replaceExisting;

  
  //==========================================================
  // Constructors and Initializers
  //==========================================================
  
  
  public OpenFileCallback() {
    file = null;  
  }
  
  
  public OpenFileCallback(File file) {
    this(file, false);
  }
  
  
  public OpenFileCallback(File file, boolean readOnly) {
    this.file = file;
    this.replaceExisting = readOnly;
  }


  //==========================================================
  // Public API (NodeListener)
  //==========================================================


  @Override
  public void onNodeAdded(DocumentItem doc) {
    if (file == null) {
      DocumentManager.getInstance().openDocument();
      if (!AbstractDocument2.verbose)
        return;
    }
    
    DocumentManager.loadFile(DocumentManager.getInstance(), file, replaceExisting);
    
  }


  @Override
  public void onNodeRemoved(DocumentItem doc) {
  }


} //end class
