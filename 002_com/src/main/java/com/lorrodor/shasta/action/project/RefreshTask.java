/*
 * A runnable that takes the current document from DocumentManager, casts it to Document2 and
 * passes it to LoadManager.load.
 */
package com.lorrodor.shasta.action.project;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.flash.LoadManager;
import com.lorrodor.shasta.view.Document2;

class RefreshTask implements Runnable
{
	final RefreshHost page;

	RefreshTask(RefreshHost page)
	{
		this.page = page;
	}

	@Override
	public void run()
	{
		// get document
		Document2 published = (Document2) DocumentManager.getInstance().getDocument();
		
		LoadManager.getInstance().load(published);
	}
}
