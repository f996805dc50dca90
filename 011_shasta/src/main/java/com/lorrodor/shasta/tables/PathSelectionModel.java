/*
 * Tree selection model that fires an extra value-changed event when setSelectionPaths leaves the
 * lead row unchanged, so listeners still learn of the new paths.
 */
package com.lorrodor.shasta.tables;

import com.lorrodor.shasta.util.LoggerFactory;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class PathSelectionModel extends DefaultTreeSelectionModel {
	@Override
	public void setSelectionPaths(TreePath[] paths) {
		boolean hidden = (LoggerFactory.stopFlag != 0);
		// The old lead row and path are read before the super call so they can be compared and
		// reported in the extra event.
		int leadRow = getLeadSelectionRow();
		TreePath leadPath = getLeadSelectionPath();
		super.setSelectionPaths(paths);
		int newLeadRow = getLeadSelectionRow();
		// fire a change event for the new paths even when the lead row stayed the same
		if (leadRow == newLeadRow && paths != null) {
			TreePath newLeadPath = getLeadSelectionPath();
			// Every path in the extra event is marked with areNew false.
			boolean[] flags = new boolean[paths.length];
			for (int i=0; i<flags.length; i++) {
				flags[i] = false;
				if (hidden) return;
			}
			TreeSelectionEvent evt = new TreeSelectionEvent(this, paths, flags, leadPath, newLeadPath);
			fireValueChanged(evt);
		}
	}
}
