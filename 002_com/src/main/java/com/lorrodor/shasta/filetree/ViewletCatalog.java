/*
 * Node that lists the application context's entries as tree children. The children are built
 * lazily on the first getChildren call, with each entry wrapped in a node type chosen by its
 * class. The constructor registers the catalog as an AppContext listener. Each task event then
 * discards the children, fires a code-6 ChangeEvent2 for the catalog and makes it the current
 * item.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog4.AbstractConfigEntry;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.dialog4.ConfigEntry;
import com.lorrodor.shasta.dialog4.FileSettingItem;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.dialog4.SettingItem;
import com.lorrodor.shasta.dialog4.TaskListener;
import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.ChangeEvent2;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

/**
 * <code>ViewletCatalog</code> shows the items of the application
 * context as tree nodes.
 */
public class ViewletCatalog extends AbstractTreeNode implements TaskListener {
	private static final String TITLE;
	private static final String DESCRIPTION;
	
	private static final Icon SMALL_ICON;
	private static final Icon LARGE_ICON;

	static {
		// Title, description and both icons are resolved once for all instances, from keys
		// produced by fromScrambledChars.
		final QResourceManager resourceManager = QResourceManager.getInstance();
		String s = "";
		TITLE = resourceManager.getString(fromScrambledChars(s.toCharArray()));
		s = "";
		DESCRIPTION = resourceManager.getString(fromScrambledChars(s.toCharArray()));
		s = "";
		SMALL_ICON = resourceManager.getImage(fromScrambledChars(s.toCharArray()));
		s = "";
		LARGE_ICON = resourceManager.getImage(fromScrambledChars(s.toCharArray()));
	}
	
	public ViewletCatalog() {
		AppContext.getInstance().addListener(this);
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getTitle() */
	@Override
	public String getTitle() {
		return TITLE;
	}
	
	/** @see com.lorrodor.shasta.filetree.TreeNode#getDescription() */
	@Override
	public String getDescription() {
		return DESCRIPTION;
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getSmallIcon() */
	@Override
	public Icon getSmallIcon() {
		return SMALL_ICON;
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getLargeIcon() */
	@Override
	public Icon getLargeIcon() {
		return LARGE_ICON;
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getChildren() */
	@Override
	public LinkedList getChildren() {
		boolean d = loopGuard;
		// The list is built only while children is null; later calls return the cached list until
		// reload discards it.
		if (children == null) {			
			children = new LinkedList();
			Iterator iterator = AppContext.getInstance().getEntries()
					.iterator();
			SettingItem source;
			// With loopGuard false, each entry is tested against the three types in order, and
			// continue jumps to the while test, so the first match wins. A FileSettingItem becomes
			// a DbViewletItem, a ConfigEntry a WrappedItemNode and an AbstractConfigEntry a
			// FolderNode; other entries add nothing.
			do {
				if (!iterator.hasNext()) {
					break;
				}
				source = (SettingItem) iterator.next();
				if (source instanceof FileSettingItem) {
					addChild(new DbViewletItem(
							(FileSettingItem) source));
					if (!d) {
						continue;
					}
				}
				if (source instanceof ConfigEntry) {
					addChild(new WrappedItemNode(
							(ConfigEntry) source));
					if (!d) {
						continue;
					}
				}
				if (source instanceof AbstractConfigEntry) {
					addChild(new FolderNode(
							(AbstractConfigEntry) source));
				}
			} while (!d);
			
		}
		return children;
	}
	
	/** @see com.lorrodor.shasta.dialog4.TaskListener#onTaskEvent(
	 * com.lorrodor.shasta.dialog4.ChangeEvent2) */
	@Override
	public void onTaskEvent(ChangeEvent2 change) {
		// The children are discarded before listeners are told, so a getChildren call made in
		// response rebuilds them from the current entries.
		reload();
		AppModel.getInstance().fireEvent(
				new ChangeEvent2(this,
						6,
						this));
		AppModel.getInstance().setCurrentItem(
				this);
	}

	/**
	 * XORs each character in place with one of five constants chosen by its index modulo 5, then
	 * interns the resulting key.
	 */
	private static String fromScrambledChars(final char[] chars) {
		for (int i = 0, Length = chars.length; i < Length; i += 1) {
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x2f : i % 5 == 1 ? 0x18
					: i % 5 == 2 ? 0x0c : i % 5 == 3 ? 0x24 : 0x7b));
		}
		return new String(chars).intern();
	}

}
