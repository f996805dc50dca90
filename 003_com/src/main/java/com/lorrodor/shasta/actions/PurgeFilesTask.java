package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action2.BackgroundTask;
import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.browser.FileUtils;
import com.lorrodor.shasta.filetree.FileNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.util.Iterator;
import java.util.LinkedList;

class PurgeFilesTask extends BackgroundTask {
  private static final String taskName = "".intern();

  private LinkedList items;

  private QFileInfo[] infos;

  public PurgeFilesTask(FolderNode a, LinkedList b) {
    super(taskName, DeleteAction.INSTANCE.getName4(), a);
    items = b;
  }

  @Override
  public void execute() throws Exception {
    Iterator i;
    i = items.iterator();
    while (i.hasNext()) {
      FileNode node = (FileNode) i.next();
      boolean present = node.getCheckedOutFile().exists();
      if (present) {
        FileUtils.replaceFile(node.getCheckedOutFile());
      }
    }
    int[] ids = new int[items.size()];
    int j = 0;
    i = items.iterator();
    while (i.hasNext()) {
      FileNode node = (FileNode) i.next();
      ids[j++] = node.getId();
    }
    infos = getSession().purgeFiles(ids);
  }
  @Override
  public void onComplete() {
    LinkedList sel = Config.getInstance().getSelected();
    if (sel.size() != infos.length) {
      return;
    }
    for (int i = 0; i < infos.length; i++) {
      QFileInfo info = infos[i];
      Iterator si = sel.iterator();
      while (si.hasNext()) {
        FileNode node = (FileNode) si.next();
        boolean match = node.getInfo().equals(info);
        if (match) {
          node.setInfo(info);
          break;
        }
      }
    }
    Config.getInstance().fireEvent(new ChangeEvent2(this, 5, sel));
  }
}
