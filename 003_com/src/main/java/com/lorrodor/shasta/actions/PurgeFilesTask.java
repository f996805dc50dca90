/*
 * For each item, runs FileUtils.replaceFile on its local file when it exists, then passes the
 * nodes' getSlideCount ids to the session's purgeFiles. execute keeps the returned infos.
 * onComplete then gives each selected node whose info equals a returned one that new info and
 * fires change event type 5 with the selection.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action2.BackgroundTask;
import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.browser.FileUtils;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.util.Iterator;
import java.util.LinkedList;

class PurgeFilesTask extends BackgroundTask {
  private static final String taskName = "".intern();

  private LinkedList items;

  private QFileInfo[] infos;

  public PurgeFilesTask(FolderNode a, LinkedList b) {
    // The display name comes from DeleteAction.INSTANCE.
    super(taskName, DeleteAction.INSTANCE.getName4(), a);
    items = b;
  }

  @Override
  public void execute() throws Exception {
    Iterator i;
    i = items.iterator();
    while (i.hasNext()) {
      FileItemNode node = (FileItemNode) i.next();
      // Items whose local file is missing are skipped here but still purged below.
      boolean present = node.getFile().exists();
      if (present) {
        FileUtils.replaceFile(node.getFile());
      }
    }
    // A second pass over items fills ids in the same order as the list.
    int[] ids = new int[items.size()];
    int j = 0;
    i = items.iterator();
    while (i.hasNext()) {
      FileItemNode node = (FileItemNode) i.next();
      ids[j++] = node.getSlideCount();
    }
    infos = getSession().purgeFiles(ids);
  }
  @Override
  public void onComplete() {
    LinkedList sel = Config.getInstance().getSelected();
    // Nothing is updated when the selected count differs from the number of returned infos.
    if (sel.size() != infos.length) {
      return;
    }
    for (int i = 0; i < infos.length; i++) {
      QFileInfo info = infos[i];
      Iterator si = sel.iterator();
      while (si.hasNext()) {
        FileItemNode node = (FileItemNode) si.next();
        // The first selected node with an equal info gets the returned one.
        boolean match = node.getFileInfo().equals(info);
        if (match) {
          node.setFileInfo(info);
          break;
        }
      }
    }
    Config.getInstance().fireEvent(new ChangeEvent2(this, 5, sel));
  }
}
