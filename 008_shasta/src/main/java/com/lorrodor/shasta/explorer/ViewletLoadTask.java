package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.browser.DocumentManager;
import com.lorrodor.shasta.browser.UndoCommand;

import java.util.LinkedList;

class ViewletLoadTask implements Runnable
{
	private ViewletFileNode item;

	public ViewletLoadTask(ViewletFileNode item)
	{
		this.item = item;
	}

	@Override
	public void run()
	{
		LinkedList items = new LinkedList();
		items.add(item);
		DocumentManager.getInstance().postEvent(new UndoCommand(this, 5, items));
	}
}
