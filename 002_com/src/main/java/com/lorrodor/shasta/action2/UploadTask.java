/*
 * Uploads one local file and adds the resulting node under a given tree item. The constructor
 * passes the folder containing that item to BackgroundTask, so execute runs on the worker thread
 * with a session already logged into it. execute reads the file, uploads it with its label,
 * comment and target folder name, and keeps the returned node. onComplete then runs on the Swing
 * event thread, attaches the node and notifies AppModel listeners.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui.FileOps;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.viewletcentral.QFileInfo;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;

import java.io.File;
import java.io.FileInputStream;

import javax.activation.DataHandler;
import javax.activation.FileTypeMap;

import org.apache.soap.util.mime.ByteArrayDataSource;

class UploadTask extends BackgroundTask {
  
  private static final String strings;
  static {
    // Each char is XORed with a key picked by position modulo 5; the interned result names the
    // worker thread and the progress task.
    char[] key = "".toCharArray();
    for (int i = 0, is = key.length;is > i; i++) {
      char c = key[i];
      switch (i % 5) {
        case 0: c = (char) (c ^ 2);break;
        case 1: c = (char) (c ^ 90);break;
        case 2: c = (char) (c ^ 116);break;
        case 3: c = (char) (c ^ 43);break;
        default: c = (char) (c ^ 44);
      }
      key[i] = c;
    }
    strings = new String(key).intern();
  }

  private FileItemNode sourceItem;
  private File file;
  private String label;
  private String comment;
  private String folder;
  private FileItemNode uploadedItem;

  public UploadTask(FileItemNode sourceItem, File file, String label,
    String comment, String folder)
  {
    // The progress label is taken from ImportAction2's getName4.
    super(strings, ImportAction2.instance.getName4(), sourceItem.findFolder());
    this.sourceItem = sourceItem;
    this.file = file;
    this.label = label;
    this.comment = comment;
    this.folder = folder;
  }

  @Override
  public void execute() throws Exception {
    boolean x = QueuedAction.cancelled;
    FileInputStream fis = new FileInputStream(file);
    // The content type comes from the JavaBeans Activation default FileTypeMap, looked up from the
    // file.
    String contentType = FileTypeMap.getDefaultFileTypeMap().getContentType(file);
    // The data source reads the stream when it is built, which is why the stream can be closed
    // before the upload.
    ByteArrayDataSource byteDs = new ByteArrayDataSource(fis, contentType);
    DataHandler dh = new DataHandler(byteDs);
    fis.close();
    ViewletCentralClient session = getSession();
    QFileInfo info = session.uploadFile(file.getName(), label, comment, folder, dh);
    // onComplete reads uploadedItem; it runs only when execute finished without an exception, so
    // the field is set by then.
    uploadedItem = new FileItemNode(info);
    FileOps.replaceFile(file);
    if (Node.globalCounter != 0)
      QueuedAction.cancelled = !x;
  }

  @Override
  public void onComplete() {
    // The child is attached before the event fires, so listeners already find the new node in the
    // tree.
    sourceItem.addChild(uploadedItem);
    ChangeEvent2 event = new ChangeEvent2(this, // source
      3,
      uploadedItem // item
    );
    AppModel appModel = AppModel.getInstance();
    appModel.fireEvent(event);
  }
}
