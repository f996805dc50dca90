/*
 * Save task that writes a document to a chosen file. It points the document at the target file,
 * runs its save with this task as the progress target, and puts the previous file back if the task
 * ends up paused. The constructor without a flag passes suppressWarning as false.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.view.Document2;

import java.io.File;

class SaveFileTask extends SaveDocumentTask {
  private File file;

  public SaveFileTask(DocumentItem document, File file, NodeListener listener) {
    this(document, file, listener, false ) ;
  }

  public SaveFileTask(DocumentItem document, File file, NodeListener listener, boolean suppressWarning) {
    super(document, listener, suppressWarning);

    this.file = file;
  }

  protected void saveContent() throws Exception {
    // docFile is captured before setFile so the original location can be restored. An exception
    // from save propagates unchanged and leaves the document pointing at the new file.
    File docFile = document.getFile();
    try {
      if( document instanceof Document2 ) {
        ( ( Document2 ) document ).setAuthor2( "" );
      }
      document.setFile(file);
      document.save(this);
      if (isPaused())
        document.setFile(docFile);
    }
    catch (Exception ex) {
      throw ex;
    }
  }
}
