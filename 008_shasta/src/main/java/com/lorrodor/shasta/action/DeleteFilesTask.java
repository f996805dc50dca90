package com.lorrodor.shasta.action;

import com.lorrodor.shasta.browser.DocumentManager;
import com.lorrodor.shasta.browser.FileOperations;
import com.lorrodor.shasta.browser.UndoCommand;
import com.lorrodor.shasta.browser.explorer.FileNode;
import com.lorrodor.shasta.explorer.RepositoryNode;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.util.Iterator;
import java.util.LinkedList;

class DeleteFilesTask extends ViewletTask
{
	private LinkedList items;
  private QFileInfo[] files;
  private static final String taskName = "".intern();

  public DeleteFilesTask(RepositoryNode node, LinkedList items) {
		super(taskName, DeleteFilesAction.INSTANCE.getActionName(), node);
    this.items = items;
  }

  @Override
  public void execute() throws Exception {
    Iterator it = items.iterator();
    while (it.hasNext()) {
      FileNode item = (FileNode)it.next();
      if (item.getLocalFile().exists())
        FileOperations.delete(item.getLocalFile());
    }
    int[] ids = new int[items.size()];
    int index = 0;
    it = items.iterator();
    while (it.hasNext())
      ids[index++] = ((FileNode)it.next()).getId();

    files = getViewlet().releaseFiles(ids);
  }

  @Override
  public void onDone() {
    LinkedList list = DocumentManager.getInstance().getSelectedItems();
    if (list.size() != files.length)
      return;

    for (int i = 0; i < files.length; i++) {
      QFileInfo fi = files[i];
      Iterator iterator = list.iterator();
      while (iterator.hasNext()) {
        FileNode fn = (FileNode)iterator.next();
        if (fn.getFileInfo().equals(fi)) {
          fn.setFileInfo(fi);
          break;
        }
      }
    }
    DocumentManager.getInstance().addCommand(new UndoCommand(this, 5, list));
  }
}
