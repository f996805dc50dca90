/*
 * When run, takes the current document from DocumentManager, casts it to Document2 and passes it
 * to LoadManager to load its contents. The cast requires the current document to be a Document2.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.flash.LoadManager;
import com.lorrodor.shasta.view.Document2;

/**
 * Loads the contents of the current document.
 */
class ViewRefreshTask implements Runnable
{
	ViewRefreshTask(final ReloadAction owner)
	{
		super();

		this.owner = owner;
	}

	final ReloadAction owner;

	@Override
	public void run()
	{
		Document2 view = (Document2)DocumentManager.getInstance().getDocument();

		// Load document contents.
		LoadManager.getInstance().load(view);
	}
}
