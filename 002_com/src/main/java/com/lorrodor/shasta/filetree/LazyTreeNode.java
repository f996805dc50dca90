/*
 * Tree node whose folder children are fetched on first access. getChildren puts a ThreadNode
 * placeholder in the list and starts it with a loader from createLoader. Once loaded is set,
 * addChild, removeChild and reload do nothing, so they cannot disturb the placeholder or the
 * loader's results. The title and icons are read from resources when the class loads.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.AppModel;

import java.util.LinkedList;

import javax.swing.Icon;

public abstract class LazyTreeNode extends AbstractTreeNode {
	private boolean loaded = false;
	private static final String title;
	public static final Icon expandedIcon;
	public static final Icon collapsedIcon;
	
	static {
		QResourceManager mgr = QResourceManager.getInstance();
		title = mgr.getString(decode(""));

		mgr = QResourceManager.getInstance();
		expandedIcon = mgr.getImage(decode(""));

		mgr = QResourceManager.getInstance();
		collapsedIcon = mgr.getImage(decode(""));
	}
	
	// Reverses the XOR masking of a resource key
	private static String decode(String s) {
		// The mask repeats every five characters and XOR undoes itself, so applying decode twice
		// returns the input.
		char[] chars = s.toCharArray();
		for (int j = 0; j < chars.length; j++) {
			chars[j] ^= (char)(j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 59 : 82 : 92 : 109 : 34);
		}
		return (new String(chars)).intern();
	}
	
	@Override
	public Icon getSmallIcon() {
		return LazyTreeNode.expandedIcon;
	}
	
	@Override
	public Icon getLargeIcon() {
		return LazyTreeNode.collapsedIcon;
	}
	
	// Folders load their children in the background through a thread node
	@Override
	public LinkedList getChildren() {
		// Only the first call on a folder starts a load; later calls return the same list, which
		// the loader refills when it completes.
		if (this.children == null) {
			this.children = new LinkedList();
			if (isFolder()) {
				// Set before the thread starts, so from here on addChild, removeChild and reload
				// are ignored.
				setLoaded(true);
				AbstractViewletNode loader = createLoader(this.findFolder());
				ThreadNode thread = new ThreadNode(loader);
				this.children.add(thread);
				thread.start();
			}
		}
		return this.children;
	}
	protected abstract AbstractViewletNode createLoader(FolderNode folder);
	
	protected void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	protected boolean isLoaded() {
		return this.loaded;
	}
	
	@Override
	public void addChild(TreeNode node) {
		if (isLoaded()) return;
		super.addChild(node);
	}
	
	@Override
	public void removeChild(TreeNode node) {
		if (isLoaded()) return;
		super.removeChild(node);
	}
	
	@Override
	public void reload() {
		if (isLoaded()) return;
		super.reload();
	}
	
	// Returns the ancestor directly below the root item, if it is a folder
	public FolderNode findFolder() {
		boolean debug = AbstractTreeNode.loopGuard;
		TreeNode tree = AppModel.getInstance().getRootItem();
		TreeNode p = this.getParent();
		TreeNode c = this;
		// Climbs until the parent is the root item or null; for root > A > B > this, it stops at
		// A.
		while (p != null && p != tree) {
			c = p;
			p = c.getParent();
			if (debug) break;
		}
		return ((c instanceof FolderNode)) ? (FolderNode)c : null;
	}
	
	static String getTitleText() {
		return title;
	}
	
}
