package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.viewletcentral.QFileInfo;

/**
 * Loads the files below a repository item into it.
 */
public class RepositoryNode extends DelegatingTask {
	private QFileInfo[] files;
	final RepositoryItem item;

	public RepositoryNode(RepositoryItem owner, ViewletFolderItem location) {
		super(owner, location);
		item = owner;
	}

	@Override
	public void doWork() throws Exception {
		files = getConnection().listFiles(item.getFileInfo());
	}

	@Override
	public void onSuccess() {
		boolean debug = ItemBase.toggle;
		item.children.clear();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				RepositoryItem child = new RepositoryItem(files[i]);
				item.children.add(child);
				child.setParent(item);
				if (debug) return;
			}
		}
		super.onSuccess();
	}
}
