/*
 * A BackgroundTask that uploads one local file to a folder with a category and notes.
 * doInBackground reads the file into memory, typed by the default FileTypeMap, and sends it
 * through the task's logged-in client. It wraps the returned file info in a new FileInfoNode and
 * calls LocalFiles.release on the file. On the event thread, onSuccess copies that result into the
 * original node and fires a RowEvent of type 3 that carries it.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.tree.node.FileInfoNode;
import com.lorrodor.shasta.ui.LocalFiles;
import com.lorrodor.shasta.ui.RowEvent;
import com.lorrodor.shasta.ui.RuntimeFlags;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.File;
import java.io.FileInputStream;

import javax.activation.DataHandler;
import javax.activation.FileTypeMap;

import org.apache.soap.util.mime.ByteArrayDataSource;

class UploadTask extends BackgroundTask
{
  private FileInfoNode source;
  private File file;
  private String folderId;
  private String category;
  private String notes;
  /**
   * Built by doInBackground on the worker thread. It is read only by onSuccess, which
   * BackgroundTask calls only when no exception was recorded.
   */
  private FileInfoNode result;
  private static final String taskName;

  public UploadTask(FileInfoNode paramFileInfoNode, File paramFile, String paramString1, String paramString2, String paramString3)
  {
    // Login uses the source node's parent folder, which BackgroundTask.run reads from the request
    // it is given here.
    super(taskName, ImportAction.instance.getName3(), paramFileInfoNode.getParentNode());
    this.source = paramFileInfoNode;
    this.file = paramFile;
    this.folderId = paramString1;
    this.category = paramString2;
    this.notes = paramString3;
  }

  @Override
  public void doInBackground() throws Exception {
    int i = SelectionAction.flag;
    FileInputStream localFileInputStream = new FileInputStream(this.file);
    // The MIME type is looked up from the file by the JavaBeans Activation default type map.
    String str = FileTypeMap.getDefaultFileTypeMap().getContentType(this.file);
    // ByteArrayDataSource reads the whole stream into a byte array here. That is why the stream
    // can be closed before the upload is sent.
    ByteArrayDataSource localByteArrayDataSource = new ByteArrayDataSource(localFileInputStream, str);
    DataHandler localDataHandler = new DataHandler(localByteArrayDataSource);
    localFileInputStream.close();

    QFileInfo localQFileInfo = getViewer().uploadFile(this.file.getName(), this.folderId, this.category, this.notes, localDataHandler);
    this.result = new FileInfoNode(localQFileInfo);

    // Skipped when the upload throws, because the exception leaves doInBackground first.
    LocalFiles.release(this.file);

    if (Node.flag != 0)
    {
      SelectionAction.flag = (i + 1);
    }
  }

  @Override
  public void onSuccess()
  {
    this.source.updateFrom(this.result);
    // The event's source is this task, its type is 3 and its payload is the node built from the
    // server's reply, not the updated source node.
    RowEvent localRowEvent = new RowEvent(this, 3, this.result);

    RuntimeFlags.getInstance().fireEvent(localRowEvent);
  }

  static
  {
    // The task name is decoded with the five-key positional XOR before any constructor can pass it
    // to BackgroundTask.
    char[] arrayOfChar = "".toCharArray();
    for (int k = 0; k < arrayOfChar.length; k++) {
      int m;
      switch (k % 5) {
      case 0:
        m = 102;
        break;
      case 1:
        m = 120;
        break;
      case 2:
        m = 83;
        break;
      case 3:
        m = 81;
        break;
      default:
        m = 54;
      }

      arrayOfChar[k] = ((char)(arrayOfChar[k] ^ m));
    }
    taskName = new String(arrayOfChar).intern();
  }
}
