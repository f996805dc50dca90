package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.cache.DialogSkin;
import com.lorrodor.shasta.viewletcentral.QViewletStatInfo;

import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Tree node that represents the statistics of a published viewlet.
 */
public class StatsViewletItem extends AbstractTreeNode implements Sized {
	private QViewletStatInfo info;

	/**
	 * Creates a new StatsViewletItem for the given statistics.
	 */
	public StatsViewletItem(QViewletStatInfo info) {
		this.info = info;
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getSmallIcon() */
	@Override
	public Icon getSmallIcon() {
		return DialogSkin.INSTANCE.getIcon();
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getLargeIcon() */
	@Override
	public Icon getLargeIcon() {
		return DialogSkin.INSTANCE.getLargeIcon();
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#isFolder() */
	@Override
	public boolean isFolder() {
		return false;
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#isViewable() */
	@Override
	public boolean isViewable() {
		return true;
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getTitle() */
	@Override
	public String getTitle() {
		return info.getTitle();
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getDescription() */
	@Override
	public String getDescription() {
		return info.getDescription();
	}

	/** @see com.lorrodor.shasta.viewletcentral.QViewletStatInfo#getViewletId() */
	public int getId() {
		return info.getViewletId();
	}

	/** @see com.lorrodor.shasta.viewletcentral.QViewletStatInfo#getStats() */
	public Vector getStats() {
		return info.getStats();
	}

	/** @see com.lorrodor.shasta.viewletcentral.QViewletStatInfo#getAuthor() */
	public String getAuthor() {
		return info.getAuthor();
	}

	/** @see com.lorrodor.shasta.viewletcentral.QViewletStatInfo#getLastModified() */
	public Date getLastModified() {
		return info.getLastModified();
	}

	/** @see com.lorrodor.shasta.viewletcentral.QViewletStatInfo#getSlideCount() */
	public int getSlideCount() {
		return info.getSlideCount();
	}

	/** @see com.lorrodor.shasta.viewletcentral.QViewletStatInfo#getViewletUrl() */
	public String getViewletUrl() {
		return info.getViewletUrl();
	}

	/** @see com.lorrodor.shasta.viewletcentral.QViewletStatInfo#getStatsUrl() */
	public String getStatsUrl() {
		return info.getStatsUrl();
	}

	/** @see com.lorrodor.shasta.filetree.Sized#getWidth() */
	@Override
	public int getWidth() {
		return info.getWidth();
	}

	/** @see com.lorrodor.shasta.filetree.Sized#getHeight() */
	@Override
	public int getHeight() {
		return info.getHeight();
	}
}
