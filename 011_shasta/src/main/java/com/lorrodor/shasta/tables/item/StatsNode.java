/*
 * Loader for a CategoryNode: loadData fetches statistics records through getData(), then
 * populateChildren clears the owner's children and adds one ViewletStatsNode per record before the
 * inherited populateChildren runs.
 */
package com.lorrodor.shasta.tables.item;

import com.lorrodor.shasta.viewletcentral.QViewletStatInfo;

public class StatsNode extends Tag {

  final CategoryNode         owner;

  private QViewletStatInfo[] stats;

  public StatsNode(CategoryNode owner, CentralFolderNode projectAncestor) {
    super(owner, projectAncestor);
    this.owner = owner;
  }

  public void loadData() throws Exception {
    stats = this.getData().getStats();
  }

  public void populateChildren() {
    boolean abort = TreeNode.abortFlag;

    owner.children.clear();
    if (stats != null) {
      for (int i = 0; i < stats.length; i++) {
        ViewletStatsNode node = new ViewletStatsNode(stats[i]);
        owner.children.add(node);
        node.setParent(owner);
        // A set abortFlag returns after the first node and skips the inherited step.
        if (abort == true) {
          return;
        }
      }
    }
    super.populateChildren();
  }

}
