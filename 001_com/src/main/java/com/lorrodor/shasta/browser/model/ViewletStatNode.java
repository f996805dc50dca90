/*
 * Leaf node for one viewlet's statistics, with icons from DialogSkin and every other value read
 * straight from the wrapped QViewletStatInfo on each call.
 */
package com.lorrodor.shasta.browser.model;

import com.lorrodor.shasta.cache.DialogSkin;
import com.lorrodor.shasta.viewletcentral.QViewletStatInfo;
import com.lorrodor.shasta.viewletcentral.QViewletStats;

import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;

public final class ViewletStatNode extends TreeNode implements SizedItem {
    private QViewletStatInfo info;

    public ViewletStatNode(QViewletStatInfo info) {
        this.info = info;
    }

    @Override
    public Icon getIcon() {
    	return DialogSkin.INSTANCE.getIcon();
    }
    
    @Override
    public Icon getOpenIcon() {
    	return DialogSkin.INSTANCE.getLargeIcon();
    }
    
    @Override
    public boolean isFolder() {
        // Fixed answers make this node a leaf file whatever the wrapped info holds.
        return false;
    }

    @Override
    public boolean isFile() {
        return true;
    }

    public String getName() {
        return info.getTitle();
    }

    public String getLabel() {
        return info.getDescription();
    }

    public int getViewletId() {
        return info.getViewletId();
    }

    /**
     * Returns the info's stats vector as the info returns it.
     */
    public Vector<QViewletStats> getStats() {
        return info.getStats();
    }

    public String getAuthor() {
        return info.getAuthor();
    }

    public Date getLastModified() {
        return info.getLastModified();
    }

    public int getSlideCount() {
        return info.getSlideCount();
    }

    public String getViewletUrl() {
        return info.getViewletUrl();
    }

    public String getStatsUrl() {
        return info.getStatsUrl();
    }

    public int getWidth() {
        return info.getWidth();
    }

    public int getHeight() {
        return info.getHeight();
    }
}
