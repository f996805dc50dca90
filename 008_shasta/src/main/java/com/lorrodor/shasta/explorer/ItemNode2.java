package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.dialog2.FileProjectItem;
import com.lorrodor.shasta.dialog2.ProjectItem;

import javax.swing.Icon;

public class ItemNode2 extends FileNode3 implements ItemHolder
{
	private FileProjectItem item;

	public ItemNode2(FileProjectItem item)
	{
		super(item.getFile());
		this.item = item;
	}

	@Override
	public ProjectItem getItem()
	{
		return item;
	}

	@Override
	public String getName()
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
		return item.getAltIcon();
	}
}
