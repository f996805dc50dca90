/*
 * Leaf node over a QViewletStatInfo record. It is never a container, its icons come from
 * DialogSkin, and every other getter reads the matching value from the wrapped stats object. A
 * null record therefore fails on the first data getter.
 */
package com.lorrodor.shasta.info.item;

import com.lorrodor.shasta.viewletcentral.QViewletStatInfo;

import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;

public class ViewletStatsNode extends TreeNode implements DimensionedNode {

	private QViewletStatInfo viewletStats;
	
	public ViewletStatsNode(QViewletStatInfo stats) {
		this.viewletStats = stats;
	}

	@Override
	public Icon getClosedIcon() {
		return com.lorrodor.shasta.cache.DialogSkin.INSTANCE.getIcon();
	}

	@Override
	public Icon getOpenIcon() {
		return com.lorrodor.shasta.cache.DialogSkin.INSTANCE.getLargeIcon();
	}

	@Override
	public boolean isContainer() {
		return false;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}
	
	public String getName() {
		return viewletStats.getTitle();
	}

	/**
	 * The label shows the record's description, while getName shows its title.
	 */
	public String getLabel() {
		return viewletStats.getDescription();
	}

	public int getViewletId() {
		return viewletStats.getViewletId();
	}

	public Vector getStats() {
		return viewletStats.getStats();
	}

	public String getAuthor() {
		return viewletStats.getAuthor();
	}

	public Date getLastModified() {
		return viewletStats.getLastModified();
	}

	public int getSlideCount() {
		return viewletStats.getSlideCount();
	}

	public String getViewletUrl() {
		return viewletStats.getViewletUrl();
	}

	public String getStatsUrl() {
		return viewletStats.getStatsUrl();
	}

	/**
	 * Width and height meet the DimensionedNode contract straight from the stats record.
	 */
	public int getWidth() {
		return viewletStats.getWidth();
	}

	public int getHeight() {
		return viewletStats.getHeight();
	}

}
