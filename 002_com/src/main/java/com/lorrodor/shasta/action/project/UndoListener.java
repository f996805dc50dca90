/*
 * A node listener that ignores additions. When a node is removed, it refreshes whatever
 * CollapseAction.find returns for its owner.
 */
package com.lorrodor.shasta.action.project;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;

class UndoListener implements NodeListener
{
	final CollapseAction owner;

	UndoListener(CollapseAction owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onNodeAdded(DocumentItem doc)
	{
	}

	@Override
	public void onNodeRemoved(DocumentItem doc)
	{
		CollapseAction.find(owner).refresh();
	}
}
