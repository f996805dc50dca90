/*
 * A ViewletTask that uploads a local file together with its category, description and keywords,
 * then shows the result in the tree. execute runs on the task's worker thread after
 * ViewletTask.run has logged in. It wraps the file's content in a DataHandler, uploads it, builds
 * a FileNode2 from the returned info and deletes the local file. onDone runs later on the GUI
 * thread, only when execute finished without an exception, and attaches the new node and pushes an
 * undo command.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.explorer.FileNode2;
import com.lorrodor.shasta.browser.DocumentManager;
import com.lorrodor.shasta.browser.FileOperations;
import com.lorrodor.shasta.browser.UndoCommand;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.File;
import java.io.FileInputStream;

import javax.activation.DataHandler;
import javax.activation.FileTypeMap;

import org.apache.soap.util.mime.ByteArrayDataSource;

/**
 * Task to upload a file to the server.
 */
class UploadTask extends ViewletTask {

  private final static String threadName = decode(
      "");

  private FileNode2 source;
  private File file;

  /**
   * Set only by execute on the worker thread; onDone reads it on the GUI thread.
   */
  private FileNode2 uploaded;
  private String category;
  private String description;
  private String keywords;

  public UploadTask(FileNode2 source, File file, String category, String description, String keywords) {
    // source must not be null: its enclosing node is read inside the super call and becomes the
    // repository request used for login.
    super(threadName, OpenFileAction.instance.getProgressMessage(), source.getEnclosingNode());
    this.source = source;
    this.file = file;
    this.category = category;
    this.description = description;
    this.keywords = keywords;
  }

  /**
   * Upload the file.
   *
   * @throws Exception
   */
  @Override
  public void execute() throws Exception {
    // Convert file to a data handler.
    FileInputStream is = new FileInputStream(file);
    String contentType = FileTypeMap.
        getDefaultFileTypeMap().
        getContentType(file);
    ByteArrayDataSource bs = new ByteArrayDataSource(is, contentType);
    DataHandler handler = new DataHandler(bs);
    // The stream is closed only after the data source has been built from it.
    is.close();
    // Upload
    QFileInfo qInfo =
        getViewlet().uploadFile(file.getName(), category, description, keywords, handler);
    uploaded = new FileNode2(qInfo);
    // The local file is deleted only after uploadFile returned; if the upload throws, the file
    // stays, uploaded remains null and onDone is not called.
    FileOperations.deleteFile(file);
  }

  /**
   * Update the document manager on the GUI thread.
   */
  @Override
  public void onDone() {
    source.addChild(uploaded);
    UndoCommand command = new UndoCommand(this,
                                           3, uploaded);
    DocumentManager.getInstance().push(command);
  }

  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 123;
          break;
        case 1:
          key = 71;
          break;
        case 2:
          key = 31;
          break;
        case 3:
          key = 62;
          break;
        default:
          key = 40;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
