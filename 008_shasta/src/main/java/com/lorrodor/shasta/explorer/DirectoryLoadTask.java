package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.browser.DocumentManager;
import com.lorrodor.shasta.browser.UndoCommand;

import java.util.LinkedList;

class DirectoryLoadTask implements Runnable
{
	private DirectoryNode item;

	public DirectoryLoadTask(DirectoryNode item)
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
