/*
 * Asks the repository behind a RepositoryNode to edit against the application frame. Only when
 * edit returns true does it fire a code 6 change event and clear the node's loading flag.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.config.AppConfig;

class ReloadTask implements Runnable
{
	final RepositoryNode node;

	ReloadTask(RepositoryNode node)
	{
		this.node = node;
	}

	@Override
	public void run()
	{
		if (RepositoryNode.getRepository(node).edit(AppConfig.getInstance().getFrame()))
		{
			AppModel.getInstance().fireEvent(new ChangeEvent2(this, 6, node));
			node.setLoading(false);
		}
	}
}
