/*
 * Writes server-held files into a local directory. execute collects each node's getSlideCount
 * value as an id and asks the viewlet's searchFiles for those ids in the directory. It then
 * streams each returned file's content to a file of the same name inside that directory. Each data
 * handler is cleared once its file is written. onDone copies the returned infos onto equal nodes
 * in the AppModel list and fires change event 5, the same way the upload task does.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.explorer.FileNode2;
import com.lorrodor.shasta.explorer.RepositoryNode;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.activation.DataHandler;
import javax.activation.DataSource;

import org.apache.soap.util.mime.ByteArrayDataSource;

class ExportFilesTask extends ViewletTask
{
	private LinkedList items;
  private String directory;
  private QFileInfo[] files;
  private static final String taskName = "".intern();

  public ExportFilesTask(RepositoryNode node, LinkedList items, String directory) {
		super(taskName, ImportAction2.instance.getName4(), node);
    this.items = items;
    this.directory = directory;
  }

  @Override
  public void execute() throws Exception {
    int[] ids = new int[items.size()];
    int i = 0;
    Iterator it = items.iterator();
    while (it.hasNext()) {
      ids[i++] = ((FileNode2)it.next()).getSlideCount();
    }
    // ids keep the order of items. A null reply skips all writing.
    files = getViewlet().searchFiles(ids, directory);
    if (files != null) {
      OutputStream os = null;
      try {
        for (i = 0; i < files.length; i++) {
          QFileInfo fi = files[i];
          DataHandler dh = fi.getDataHandler();
          DataSource ds = dh.getDataSource();
          // The whole content is buffered in memory before it is written.
          ByteArrayDataSource source = new ByteArrayDataSource(ds.getInputStream(), dh.getContentType());
          // The file name is checked against the directory first. A rejected name throws and stops
          // the loop, and files already written stay on disk.
          os = new BufferedOutputStream(new FileOutputStream(resolveInDirectory(directory, fi.getName())));
          source.writeTo(os);
          os.flush();
          os.close();
          // Nulling the stream after a normal close keeps the finally block from closing it again.
          // That block only handles a stream left open by an exception.
          os = null;
          fi.setDataHandler(null);
        }
      }
      finally {
        if (os != null) {
          try {
            os.flush();
            os.close();
          }
          catch (Exception e) {
          }
        }
      }
    }
  }

  /**
   * Both paths are made canonical, so ".." and links are resolved, and the target must start with
   * the base path plus a separator. With base /tmp/out, "a.txt" gives /tmp/out/a.txt and passes,
   * while "../x" gives /tmp/x and throws. An empty name or "." resolves to the base itself and
   * also throws. A null directory means the current working directory.
   */
  private static File resolveInDirectory(String directory, String name) throws IOException {
    File base = new File(directory == null ? "" : directory).getCanonicalFile();
    File target = new File(base, name).getCanonicalFile();
    String basePath = base.getPath();
    // A root path already ends with the separator, so no second one is added.
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    if (!target.getPath().startsWith(prefix))
      throw new IOException("Invalid file name: " + name);
    return target;
  }

  @Override
  public void onDone() {
    LinkedList list = AppModel.getInstance().getItems();
    if (list.size() != files.length)
      return;

    for (int i = 0; i < files.length; i++) {
      QFileInfo fi = files[i];
      Iterator iterator = list.iterator();
      while (iterator.hasNext()) {
        FileNode2 fn = (FileNode2)iterator.next();
        if (fn.getFileInfo().equals(fi)) {
          fn.setFileInfo(fi);
          break;
        }
      }
    }
    AppModel.getInstance().fireEvent(new ChangeEvent2(this, 5, list));
  }
}
