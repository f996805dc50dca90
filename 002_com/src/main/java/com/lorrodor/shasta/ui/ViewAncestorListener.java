/*
 * Keeps the owner subscribed to AppModel only while it is attached. When added, the owner
 * refreshes, clears its selection and registers; when removed, it unregisters.
 */
package com.lorrodor.shasta.ui;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class ViewAncestorListener implements AncestorListener
{
	final BrowserPopupPanel owner;

	ViewAncestorListener(BrowserPopupPanel owner)
	{
		this.owner = owner;
	}

	public void ancestorAdded(AncestorEvent e)
	{
		owner.refresh();

		owner.clearSelection();

		AppModel.getInstance().addListener(owner);
	}
	
	public void ancestorRemoved(AncestorEvent e)
	{
		AppModel.getInstance().removeListener(owner);
	}
	
	public void ancestorMoved(AncestorEvent e)
	{
	}
}
