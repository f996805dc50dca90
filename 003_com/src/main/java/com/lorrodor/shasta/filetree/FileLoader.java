package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.viewletcentral.QFileInfo;

/**
 * Loads the children of a file folder node from the server
 * (as 002 FileListNode does for FileItemNode).
 */
public class FileLoader extends AbstractViewletNode {

	private QFileInfo[] files;

	final FileNode fileOwner;

	public FileLoader(FileNode owner, FolderNode folder) {
		super(owner, folder);
		fileOwner = owner;
	}

	@Override
	public void execute() throws Exception {
		files = getSession().listFiles(fileOwner.getInfo());
	}

	@Override
	public void onComplete() {
		boolean debug = AbstractTreeNode.loopGuard;
		fileOwner.children.clear();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				FileNode newNode = new FileNode(files[i]);
				fileOwner.children.add(newNode);
				newNode.setParent(fileOwner);
				if (debug) return;
			}
		}
		super.onComplete();
	}
}
