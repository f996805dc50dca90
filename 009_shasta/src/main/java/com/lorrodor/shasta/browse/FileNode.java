/*
 * Base for library items whose children come from a background task. The first getChildren call
 * adds a ThreadedItem as a child and starts it; the subclass builds the task through createNode,
 * passing the viewlet folder above this item. While the loading flag is set, addChild, removeChild
 * and load return without acting.
 */
package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui4.SelectionManager;

import java.util.LinkedList;

import javax.swing.Icon;

/**
 * A library item whose children are loaded in the background by a task.
 */
public abstract class FileNode extends ItemBase {
	private boolean loading = false;
	protected static final Icon folderSmallIcon = ResourceManager.getInstance().loadIcon("");
	protected static final Icon folderLargeIcon = ResourceManager.getInstance().loadIcon("");

	@Override
	public Icon getLargeIcon() {
		return folderLargeIcon;
	}

	@Override
	public Icon getSmallIcon() {
		return folderSmallIcon;
	}

	// Expandable items load their children in the background through a threaded item
	@Override
	public LinkedList getChildren() {
		if (this.children == null) {
			// The list is created before the expandable check, so a non-expandable item keeps an
			// empty list and later calls skip loading.
			this.children = new LinkedList();
			if (isExpandable()) {
				setLoading(true);
				// The loading flag is set before the task is built and started, so child edits are
				// already ignored while the thread runs.
				DelegatingTask task = createNode(findViewletFolder());
				ThreadedItem thread = new ThreadedItem(task);
				this.children.add(thread);
				thread.start();
			}
		}
		return this.children;
	}

	protected abstract DelegatingTask createNode(ViewletFolderItem location);

	protected void setLoading(boolean loading) {
		this.loading = loading;
	}

	protected boolean isLoading() {
		return this.loading;
	}

	@Override
	public void addChild(LibraryItem item) {
		if (isLoading()) return;
		super.addChild(item);
	}

	@Override
	public void removeChild(LibraryItem item) {
		if (isLoading()) return;
		super.removeChild(item);
	}

	@Override
	public void load() {
		if (isLoading()) return;
		super.load();
	}

	// Returns the ancestor directly below the root item, if it is a viewlet folder
	public ViewletFolderItem findViewletFolder() {
		boolean debug = ItemBase.toggle;
		LibraryItem root = SelectionManager.getInstance().getRoot();
		LibraryItem p = this.getParent();
		LibraryItem c = this;
		// For root > A > B > this, the walk moves c from this to B to A and stops when p reaches
		// root, returning A if it is a ViewletFolderItem. An item directly under root checks
		// itself.
		while (p != null && p != root) {
			c = p;
			p = c.getParent();
			if (debug) break;
		}
		return ((c instanceof ViewletFolderItem)) ? (ViewletFolderItem) c : null;
	}

	static String getTaskOwner() {
		return ThreadedItem.getTitleText();
	}

}
