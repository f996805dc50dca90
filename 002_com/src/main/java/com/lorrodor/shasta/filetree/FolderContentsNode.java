/*
 * Background loader for a folder: execute lists the folder's files through the session, and
 * onComplete rebuilds the folder's children as one ViewletGroupNode followed by one FileItemNode
 * per file.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.dialog4.OptionsDialogAction;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

public class FolderContentsNode extends AbstractViewletNode {
	private QFileInfo[] files;
	final FolderNode owner4;
	
	public FolderContentsNode(FolderNode owner, FolderNode source) {
		super(owner,source);
		owner4 = owner;
	}
	
	@Override
	public void execute() throws Exception {
		files = getSession().listFiles(FolderNode.getFileInfo(owner4));
	}
	
	@Override
	public void onComplete() {
		boolean debug = AbstractTreeNode.loopGuard;
		owner4.children.clear();
		if (files != null) {
			ViewletGroupNode folder = new ViewletGroupNode();
			owner4.children.add(folder);
			folder.setParent(owner4);
			// When the folder's source is an OptionsDialogAction, file items are skipped and only
			// the group node remains.
			if (files != null && !(owner4.getSource() instanceof OptionsDialogAction)) {
				for (int i=0; i < files.length; i++) {
					FileItemNode itemNode = new FileItemNode(files[i]);
					owner4.children.add(itemNode);
					itemNode.setParent(owner4);
					if (debug) return;
				}
			}
		}
		super.onComplete();
	}
}
