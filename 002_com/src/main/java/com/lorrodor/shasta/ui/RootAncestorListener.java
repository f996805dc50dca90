/*
 * Sets AppModel's current item to the root and refreshes the owner's orientation the first time an
 * ancestor is added; firstTime keeps later re-additions from resetting the current item.
 */
package com.lorrodor.shasta.ui;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class RootAncestorListener implements AncestorListener
{
	final WorkspacePanel owner;
	private boolean firstTime;

	RootAncestorListener(WorkspacePanel owner)
	{
		this.owner = owner;
		this.firstTime = true;
	}

	public void ancestorAdded(AncestorEvent event)
	{
		if ((event.getID() == AncestorEvent.ANCESTOR_ADDED) && (firstTime))
		{
			firstTime = false;
			
			AppModel.getInstance().setCurrentItem(AppModel.getInstance().getRootItem());
			
			WorkspacePanel.refreshOrientation(owner);
		}
	}
	public void ancestorRemoved(AncestorEvent event)
	{
	}
	public void ancestorMoved(AncestorEvent event)
	{
	}
}
