/*
 * Background loader for a file item: execute fetches the file list for the owner's file info
 * through the session, and onComplete replaces the owner's children with one FileItemNode per
 * result.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.viewletcentral.QFileInfo;

public class FileListNode extends AbstractViewletNode {
	private QFileInfo[] files;
	final FileItemNode owner3;
	
	public FileListNode(FileItemNode owner, FolderNode folder) {
		super(owner,folder);
		owner3 = owner;
	}
	@Override
	public void execute() throws Exception {
		files = getSession().listFiles(owner3.getFileInfo());
	}
	@Override
	public void onComplete() {
		boolean debug = AbstractTreeNode.loopGuard;
		// Clearing first means a null result leaves the owner with no children.
		owner3.children.clear();
		if (files != null) {
			for (int i=0; i < files.length; i++) {
				FileItemNode newNode = new FileItemNode(files[i]);
				owner3.children.add(newNode);
				newNode.setParent(owner3);
				if (debug) return;
			}
		}
		super.onComplete();
	}
}
