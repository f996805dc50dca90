package com.lorrodor.shasta.ui4;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A tree selection model that also fires a selection event for new paths when the lead selection row did not change.
 */
public class GuardedTreeSelectionModel extends DefaultTreeSelectionModel
{
	public void setSelectionPaths(TreePath[] paths)
	{
		boolean flag = SelectionManager.guard != 0;
		int oldLead = getLeadSelectionRow();
		TreePath oldLeadPath = getLeadSelectionPath();

		super.setSelectionPaths(paths);

		int newLead = getLeadSelectionRow();

		if(newLead == oldLead && paths != null)
		{
			TreePath newLeadPath = getLeadSelectionPath();

			boolean changed[] = new boolean[paths.length];
			for(int i = 0; i < changed.length; i++)
			{
				changed[i] = false;
				if (flag) return; 
			}

			TreeSelectionEvent event = new TreeSelectionEvent(this, paths, changed, oldLeadPath, newLeadPath);
			fireValueChanged(event);
		}
	}
}
