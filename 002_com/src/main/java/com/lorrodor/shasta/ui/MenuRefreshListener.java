/*
 * Refreshes the given context popup menu on every AppModel event, whatever its type or source.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.menu.ContextPopupMenu;

class MenuRefreshListener implements ItemEventListener
{
	final ResourceTreePanel owner;
	final ContextPopupMenu menu;

	MenuRefreshListener(ResourceTreePanel owner, ContextPopupMenu menu)
	{
		this.owner = owner;
		this.menu = menu;
	}

	@Override
	public void onEvent(ChangeEvent2 event)
	{
		menu.refresh();
	}
}
