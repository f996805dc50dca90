package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.browser.DocumentManager;
import com.lorrodor.shasta.browser.UndoCommand;
import com.lorrodor.shasta.config.AppConfig;

class ReloadTask implements Runnable
{
	final RepositoryNode node;

	private ReloadTask(RepositoryNode node)
	{
		this.node = node;
	}

	@Override
	public void run()
	{
		if (RepositoryNode.getRepository(node).refresh(AppConfig.getInstance().getFrame()))
		{
			DocumentManager.getInstance().postEvent(new UndoCommand(this, 6, node));
			node.setLoading(false);
		}
	}
}
