/*
 * Wraps the one ViewletFileNode it holds in a single-element list and, when run, fires that list
 * through AppModel as a ChangeEvent2 with code 5.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.ChangeEvent2;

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
		AppModel.getInstance().fireEvent(new ChangeEvent2(this, 5, items));
	}
}
