/*
 * A background loader for a RepositoryNode. execute lists the files under the repository's root
 * info, and onDone rebuilds the owner's children from that result before calling
 * ReloadAction.onDone.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.viewletcentral.QFileInfo;
import com.lorrodor.shasta.dialog4.OptionsDialogAction;

/**
 * Loads the category node and the files below a repository node.
 */
@SuppressWarnings("unchecked")
public class FolderContentsNode extends ReloadAction
{

private QFileInfo[] files;
final RepositoryNode owner;

public FolderContentsNode(RepositoryNode owner, RepositoryNode dialog)
{
	super(owner, dialog);
	this.owner = owner;
}

@Override
public void execute()
	throws Exception
{
	files = getViewlet().listFiles(RepositoryNode.getRootInfo(owner));
}

@Override
public void onDone()
{
	int flag = BaseNode.abortFlag;
	owner.children.clear();

	// A null result leaves the children empty. Otherwise a category node comes first, and file
	// nodes follow it only when the owner's item is not an OptionsDialogAction.
	if (files != null)
	{
		ViewletCategoryNode categoryNode = new ViewletCategoryNode();
		owner.children.add(categoryNode);
		categoryNode.setParent(owner);

		if (files != null && !(owner.getItem() instanceof OptionsDialogAction))
		{
			for (int i = 0; i < files.length; i++)
			{
				FileNode2 document = new FileNode2(files[i]);
				owner.children.add(document);
				document.setParent(owner);
				if (flag != 0)
				{
					return;
				}
			}
		}
	}

	super.onDone();
}

}
