/*
 * A background loader for a category node. execute asks the viewlet for its statistics. onDone
 * replaces the owner's children with one ViewletInfoNode per entry, or leaves them empty when none
 * came back, and then calls ReloadAction.onDone.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.viewletcentral.QViewletStatInfo;

/**
 * Loads the viewlet statistics below a category node.
 */
@SuppressWarnings("unchecked")
public class ViewletStatsNode extends ReloadAction
{

private QViewletStatInfo[] stats;
final ViewletCategoryNode owner;

public ViewletStatsNode(ViewletCategoryNode owner, RepositoryNode dialog)
{
	super(owner, dialog);
	this.owner = owner;
}

@Override
public void execute()
	throws Exception
{
	stats = getViewlet().getViewletStats();
}

@Override
public void onDone()
{
	int flag = BaseNode.abortFlag;
	owner.children.clear();
	if (stats != null)
	{
		for (int i = 0; i < stats.length; i++)
		{
			ViewletInfoNode document = new ViewletInfoNode(stats[i]);
			owner.children.add(document);
			document.setParent(owner);
			if (flag != 0)
			{
				return;
			}
		}
	}

	super.onDone();
}

}
