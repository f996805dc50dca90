/*
 * Uploads local files and then moves the originals away. execute reads each selected node's file
 * into memory, attaches it to that node's QFileInfo, and sends the batch with the target directory
 * to the viewlet's updateFiles. Only after that does it pass each local file to FileOps.moveFile.
 * onDone reads the array that execute stored, copies each returned info onto the matching node in
 * the AppModel list, and fires change event 5.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.browser.FileOps;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.explorer.FileNode2;
import com.lorrodor.shasta.explorer.RepositoryNode;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.activation.DataHandler;
import javax.activation.FileTypeMap;

import org.apache.soap.util.mime.ByteArrayDataSource;

class AddFilesTask extends ViewletTask
{
	private LinkedList items;
  private String directory;
  private QFileInfo[] files;
  private static final String taskName = "".intern();
	
	public AddFilesTask(RepositoryNode node, LinkedList items, String directory) {
		super(taskName, ExportAction.instance.getName4(), node);
    this.items = items;
    this.directory = directory;
  }

  @Override
  public void execute() throws Exception {
    // One slot per item, in list order; every item must be a FileNode2 or the cast throws.
    files = new QFileInfo[items.size()];
    int index = 0;
    Iterator it = items.iterator();
    while (it.hasNext()) {
      FileNode2 item = (FileNode2)it.next();
      QFileInfo fi = item.getFileInfo();
      File file = item.getFile();
      FileInputStream fis = new FileInputStream(file);
      // The content type is looked up from the file name by the default FileTypeMap. The stream is
      // read into the data source here, which is why it can be closed two lines later.
      ByteArrayDataSource source = new ByteArrayDataSource(fis, FileTypeMap.getDefaultFileTypeMap().getContentType(file));
      DataHandler dh = new DataHandler(source);
      fi.setDataHandler(dh);
      fis.close();
      files[index++] = fi;
    }

    // The server's reply replaces the local array, and onDone matches against these returned
    // infos.
    files = getViewlet().updateFiles(files, directory);

    // Files are moved only after updateFiles returns. If that call throws, no local file is moved.
    it = items.iterator();
    while (it.hasNext()) {
      FileNode2 item = (FileNode2)it.next();
      FileOps.moveFile(item.getFile());
    }
  }

  @Override
  public void onDone() {
    LinkedList list = AppModel.getInstance().getItems();
    // If the sizes differ, for example 3 model items against 2 returned infos, nothing is updated
    // and no event fires.
    if (list.size() != files.length)
      return;

    for (int i = 0; i < files.length; i++) {
      QFileInfo fi = files[i];
      Iterator iterator = list.iterator();
      while (iterator.hasNext()) {
        FileNode2 fn = (FileNode2)iterator.next();
        // The match uses QFileInfo.equals, and only the first equal node gets the returned
        // instance.
        if (fn.getFileInfo().equals(fi)) {
          fn.setFileInfo(fi);
          break;
        }
      }
    }
    AppModel.getInstance().fireEvent(new ChangeEvent2(this, 5, list));
  }
}
