/*
 * Runnable that displays the builder application's frame through Window.show each time it runs;
 * the CommandServer passed in is kept as owner.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.main.QViewletBuilderApp;

// ================================================================
class ShowViewletTask implements Runnable
{
	final CommandServer owner;

	// ------------------------------------------------------
	ShowViewletTask(CommandServer owner)
	{
		this.owner = owner;
	}

	// ------------------------------------------------------
	@Override
	public void run()
	{
		// show() also brings an already visible frame to the front.
		QViewletBuilderApp.getInstance().getFrame().show();
	}
}
