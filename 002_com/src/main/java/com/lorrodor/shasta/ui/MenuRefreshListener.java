package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.menu.Renderer;

class MenuRefreshListener implements ItemEventListener
{
	final ResourceTreePanel owner;
	final Renderer menu;

	MenuRefreshListener(ResourceTreePanel owner, Renderer menu)
	{
		this.owner = owner;
		this.menu = menu;
	}

	@Override
	public void onEvent(ChangeEvent2 event)
	{
		menu.updateItems();
	}
}
