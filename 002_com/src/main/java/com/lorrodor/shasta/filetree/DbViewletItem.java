/*
 * Tree node for a file setting entry: the entry's file backs the node through LocalFileNode, while
 * the title and icons come from the wrapped FileSettingItem.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.dialog4.FileSettingItem;
import com.lorrodor.shasta.dialog4.SettingItem;

import javax.swing.Icon;

public class DbViewletItem extends LocalFileNode implements DbNode {
	private FileSettingItem source;

	public DbViewletItem(FileSettingItem source) {
		super(source.getFile());
		this.source = source;
	}

	@Override
	public SettingItem getSource() {
		return source;
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getTitle() */
	@Override
	public String getTitle() {
		return source.getName();
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getSmallIcon() */
	@Override
	public Icon getSmallIcon() {
		return source.getIcon();
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getLargeIcon() */
	@Override
	public Icon getLargeIcon() {
		// The large icon is the entry's disabled icon, not a larger version of the small one.
		return source.getDisabledIcon();
	}
}
