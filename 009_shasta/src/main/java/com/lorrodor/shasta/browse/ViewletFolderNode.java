package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.viewletcentral.QFileInfo;

/**
 * Loads the files of a viewlet folder into its item.
 */
public class ViewletFolderNode extends DelegatingTask {
	private QFileInfo[] files;
	final ViewletFolderItem folder;

	public ViewletFolderNode(ViewletFolderItem owner, ViewletFolderItem location) {
		super(owner, location);
		folder = owner;
	}

	@Override
	public void doWork() throws Exception {
		files = getConnection().listFiles(ViewletFolderItem.infoOf(folder));
	}

	@Override
	public void onSuccess() {
		boolean debug = ItemBase.toggle;
		folder.children.clear();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				RepositoryItem item = new RepositoryItem(files[i]);
				folder.children.add(item);
				item.setParent(folder);
				if (debug) return;
			}
		}
		super.onSuccess();
	}
}
