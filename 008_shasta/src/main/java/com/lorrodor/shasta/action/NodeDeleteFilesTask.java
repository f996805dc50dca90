/*
 * Removes files both locally and on the server. execute first moves each node's existing local
 * file with FileOps.moveFile, then sends every node's getSlideCount id to the viewlet's purgeFiles
 * and keeps the reply. onDone copies the returned infos onto equal nodes in the AppModel list and
 * fires change event 5.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.browser.FileOps;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.explorer.FileNode2;
import com.lorrodor.shasta.explorer.RepositoryNode;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.util.Iterator;
import java.util.LinkedList;

class NodeDeleteFilesTask extends ViewletTask
{
	private LinkedList items;
  private QFileInfo[] files;
  private static final String taskName = "".intern();

  public NodeDeleteFilesTask(RepositoryNode node, LinkedList items) {
		super(taskName, DeleteFilesAction.INSTANCE.getName4(), node);
    this.items = items;
  }

  @Override
  public void execute() throws Exception {
    Iterator it = items.iterator();
    while (it.hasNext()) {
      FileNode2 item = (FileNode2)it.next();
      // Nodes whose file no longer exists are skipped for the move, but their ids are still sent
      // to the server.
      if (item.getFile().exists())
        FileOps.moveFile(item.getFile());
    }
    int[] ids = new int[items.size()];
    int index = 0;
    it = items.iterator();
    while (it.hasNext())
      ids[index++] = ((FileNode2)it.next()).getSlideCount();

    // The local moves have already happened, so if purgeFiles throws, those files stay moved.
    files = getViewlet().purgeFiles(ids);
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
