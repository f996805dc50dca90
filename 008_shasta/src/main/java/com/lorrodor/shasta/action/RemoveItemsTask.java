/*
 * Deletes the selected tree items on the server and then detaches them from the tree. execute
 * splits the items into FileNode2 and ViewletInfoNode. It takes getSlideCount ids from the first
 * group and getViewletId ids from the second, and sends each group to deleteFiles in its own call.
 * onDone removes every item from its parent and fires change event 4 with the same list.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.explorer.FileNode2;
import com.lorrodor.shasta.explorer.RepositoryNode;
import com.lorrodor.shasta.explorer.ViewletInfoNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class RemoveItemsTask extends ViewletTask
{
	private LinkedList items;
  private static final String taskName = "".intern();
	
	public RemoveItemsTask(RepositoryNode node, LinkedList items) {
		super(taskName, DeleteAction.INSTANCE.getName4(), node);
    this.items = items;
  }
  
  @Override
  public void execute() throws Exception {
    List nodes = new ArrayList(items.size());
    List infoNodes = new ArrayList(items.size());
    Iterator it = items.iterator();
    while (it.hasNext()) {
      // Items of any other TreeNode type are left out on the server side, yet onDone still removes
      // them from the tree.
      TreeNode item = (TreeNode)it.next();
      if (item instanceof FileNode2) {
        nodes.add((FileNode2)item);
      }
      else if (item instanceof  ViewletInfoNode) {
        infoNodes.add((ViewletInfoNode)item);
      }
    }

    int[] ids = new int[nodes.size()];
    int k = 0;
    Iterator iterator = nodes.iterator();
    while (iterator.hasNext()) {
      ids[k] = ((FileNode2)iterator.next()).getSlideCount();
      k++;
    }

    int[] infoIds = new int[infoNodes.size()];
    k = 0;
    iterator = infoNodes.iterator();
    while (iterator.hasNext()) {
      infoIds[k] = ((ViewletInfoNode)iterator.next()).getViewletId();
      k++;
    }

    // An empty group makes no call, so a selection of only info nodes sends a single request.
    if (ids.length > 0)
      getViewlet().deleteFiles(ids);
    if (infoIds.length > 0)
      getViewlet().deleteFiles(infoIds);
  }

  @Override
  public void onDone() {
    Iterator it = items.iterator();
    while (it.hasNext()) {
      TreeNode item = (TreeNode)it.next();
      // Every item needs a parent here, or removal fails with a NullPointerException.
      item.getParent().removeChild(item);
    }
    AppModel.getInstance().fireEvent(new ChangeEvent2(this, 4, items));
  }
}
