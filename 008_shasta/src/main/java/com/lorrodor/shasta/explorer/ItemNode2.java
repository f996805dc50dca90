/*
 * File-backed node for a FileSettingItem. The file comes from the item, and so do the title and
 * both icons, with the item's disabled icon used as the large icon.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.dialog4.FileSettingItem;
import com.lorrodor.shasta.dialog4.SettingItem;

import javax.swing.Icon;

public class ItemNode2 extends FileNode3 implements ItemHolder
{
	private FileSettingItem item;

	public ItemNode2(FileSettingItem item)
	{
		super(item.getFile());
		this.item = item;
	}

	@Override
	public SettingItem getItem()
	{
		return item;
	}

	@Override
	public String getTitle()
	{
		return item.getName();
	}

	@Override
	public Icon getSmallIcon()
	{
		return item.getIcon();
	}

	@Override
	public Icon getLargeIcon()
	{
		return item.getDisabledIcon();
	}
}
