/*
 * A background loader for a FileNode2. execute fetches from the viewlet the listing for the
 * owner's file info. onDone then replaces the owner's children with one FileNode2 for each entry
 * and calls ReloadAction.onDone.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.viewletcentral.QFileInfo;

/**
 * Loads the files below a file node.
 */
public class FileNode extends ReloadAction
{

	private QFileInfo[] files;
	final FileNode2 owner;

	public FileNode(FileNode2 owner, RepositoryNode dialog)
	{
		super(owner, dialog);
		this.owner = owner;
	}

	@Override
	public void execute()
		throws Exception
	{
		files = getViewlet().listFiles(owner.getFileInfo());
	}

	@Override
	public void onDone()
	{
		int flag = BaseNode.abortFlag;
		owner.children.clear();
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				FileNode2 document = new FileNode2(files[i]);
				owner.children.add(document);
				document.setParent(owner);
				// A nonzero abortFlag returns after the first entry, without calling super.onDone.
				if (flag != 0)
				{
					return;
				}
			}
		}

		super.onDone();
	}

}
