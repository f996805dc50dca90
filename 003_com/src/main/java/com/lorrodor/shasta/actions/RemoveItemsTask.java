/*
 * Deletes a mixed set of tree nodes through the session. FileItemNode ids from getSlideCount go to
 * purgeFiles, and StatsViewletItem ids from getId go to deleteFiles. onComplete then detaches
 * every item from its parent and fires change event type 4 carrying the whole item list.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action2.BackgroundTask;
import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.filetree.TreeNode;

import com.lorrodor.shasta.filetree.StatsViewletItem;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class RemoveItemsTask extends BackgroundTask {
  private static final String taskName = "".intern();

  private LinkedList items;

  public RemoveItemsTask(FolderNode a, LinkedList b) {
    super(taskName, DeleteCommand.INSTANCE.getName4(), a);
    items = b;
  }

  @Override
  public void execute() throws Exception {
    // Both lists are presized to the full item count, since either could receive every item.
    List t1 = new ArrayList(items.size());
    List t2 = new ArrayList(items.size());
    Iterator i = items.iterator();
    // Files and content items are removed through separate calls
    while (i.hasNext()) {
      TreeNode item = (TreeNode) i.next();
      boolean keep = item instanceof FileItemNode;
      if (keep) {
        t1.add((FileItemNode) item);
      } else {
        keep = item instanceof StatsViewletItem;
        if (keep) {
          t2.add((StatsViewletItem) item);
        }
      }
    }
    int[] ids = new int[t1.size()];
    int j = 0;
    i = t1.iterator();
    while (i.hasNext()) {
      FileItemNode node = (FileItemNode) i.next();
      ids[j++] = node.getSlideCount();
    }
    int[] cids = new int[t2.size()];
    j = 0;
    i = t2.iterator();
    while (i.hasNext()) {
      StatsViewletItem node = (StatsViewletItem) i.next();
      cids[j++] = node.getId();
    }
    // Each call is made only for a non-empty array, so an empty selection contacts the server not
    // at all. Purging runs first; if it throws, deleteFiles is never reached.
    if (ids.length > 0) {
      getSession().purgeFiles(ids);
    }
    if (cids.length > 0) {
      getSession().deleteFiles(cids);
    }
  }

  @Override
  public void onComplete() {
    Iterator i = items.iterator();
    while (i.hasNext()) {
      TreeNode item = (TreeNode) i.next();
      // Every item is detached, including nodes matching neither type.
      item.getParent().removeChild(item);
    }
    Config.getInstance().fireEvent(new ChangeEvent2(this, 4, items));
  }
}
