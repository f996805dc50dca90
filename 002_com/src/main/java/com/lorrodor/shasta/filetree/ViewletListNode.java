/*
 * Loader for a viewlet group: execute fetches viewlet statistics from the session, and onComplete
 * replaces the group's children, including the ThreadNode placeholder, with one StatsViewletItem
 * per entry.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.viewletcentral.QViewletStatInfo;

public class ViewletListNode extends AbstractViewletNode {
	private QViewletStatInfo[] stats;
	final ViewletGroupNode owner2;
	
	public ViewletListNode(ViewletGroupNode owner, FolderNode folder) {
		super(owner,folder);
		owner2 = owner;
	}
	
	@Override
	public void execute() throws Exception {
		stats = getSession().getViewletStats();
	}
	
	@Override
	public void onComplete() {
		boolean debug = AbstractTreeNode.loopGuard;
		owner2.children.clear();
		if (stats != null) {
			for (int i=0; i < stats.length; i++) {
				StatsViewletItem node = new StatsViewletItem(stats[i]);
				owner2.children.add(node);
				node.setParent(owner2);
				if (debug) return;
			}
		}
		super.onComplete();
	}
}
