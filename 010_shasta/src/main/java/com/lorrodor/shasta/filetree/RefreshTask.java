package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.diagram.AppSettings;
import com.lorrodor.shasta.info.Event;
import com.lorrodor.shasta.info.ItemManager;
import com.lorrodor.shasta.action.Task;

/**
 * Background task that reloads the children of a lazy node and signals
 * the tree to refresh.
 */
public abstract class RefreshTask extends Task {

	private static final String name = "";

  final LazyNode owner;

  /**
   * Create a new task for the given node
   */
  public RefreshTask(LazyNode owner, FolderNode node) {
    super(name, LazyNode.getLabel(), node);
	this.owner = owner;
  }

  public void reload() {
	  Event event = new Event(this, 6, owner);
	  ItemManager.getInstance().addEvent(event);
	  owner.setLoading(false);
  }

  public void refresh() {
	  int flag = TreeNode.flag;
	  super.refresh();
	  owner.children.clear();
	  // Send in refresh event to trigger update of tree
	  Event event = new Event(this, 6, owner);
	  ItemManager.getInstance().addEvent(event);
	  owner.setLoading(false);
	  if (AppSettings.counter != 0) {
	    flag++;
	    TreeNode.flag = flag;
	  }
  }

}
