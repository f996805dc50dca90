/*
 * Read-only leaf node wrapping a QViewletStatInfo. Every getter except the two icon getters reads
 * straight from the info object, so each value reflects that object at the time of the call. The
 * node is never a folder but always viewable, uses DialogSkin icons, and implements Sized by
 * passing through the info's width and height.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.filetree.Sized;
import com.lorrodor.shasta.cache.DialogSkin;
import com.lorrodor.shasta.viewletcentral.QViewletStatInfo;

import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;

public class ViewletInfoNode extends BaseNode implements Sized
{
	/**
	 * Must not be null, because every getter except the icon getters dereferences it.
	 */
	private QViewletStatInfo info;

	public ViewletInfoNode(QViewletStatInfo info)
	{
		this.info = info;
	}

	@Override
	public Icon getSmallIcon()
	{
		return DialogSkin.INSTANCE.getIcon();
	}

	@Override
	public Icon getLargeIcon()
	{
		return DialogSkin.INSTANCE.getLargeIcon();
	}

	@Override
	public boolean isFolder()
	{
		return false;
	}

	@Override
	public boolean isViewable()
	{
		return true;
	}

	@Override
	public String getTitle()
	{
		return info.getTitle();
	}

	@Override
	public String getDescription()
	{
		return info.getDescription();
	}

	public int getViewletId()
	{
		return info.getViewletId();
	}

	public Vector getStats()
	{
		return info.getStats();
	}

	public String getAuthor()
	{
		return info.getAuthor();
	}

	public Date getLastModified()
	{
		return info.getLastModified();
	}

	public int getSlideCount()
	{
		return info.getSlideCount();
	}

	public String getViewletUrl()
	{
		return info.getViewletUrl();
	}

	public String getStatsUrl()
	{
		return info.getStatsUrl();
	}

	@Override
	public int getWidth()
	{
		return info.getWidth();
	}

	@Override
	public int getHeight()
	{
		return info.getHeight();
	}
}
