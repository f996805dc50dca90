/*
 * Leaf library item that wraps a QViewletStatInfo and forwards title, description, id, statistics,
 * author, date, slide count, URLs and dimensions to it. Its icons come from the shared DialogSkin
 * instance. It reports itself as a leaf that is not expandable.
 */
package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.cache.DialogSkin;
import com.lorrodor.shasta.viewletcentral.QViewletStatInfo;

import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;

public class StatInfoItem extends ItemBase implements SizedItem {
    /**
     * The field is never null-checked, and every accessor below dereferences it.
     */
    private QViewletStatInfo viewlet;

    /**
     * Only the reference is stored; nothing is read from the record until a getter is called.
     */
    public StatInfoItem(QViewletStatInfo viewlet) {
        this.viewlet = viewlet;
    }

    @Override
    public Icon getLargeIcon() {
        return DialogSkin.INSTANCE.getIcon();
    }

    @Override
    public Icon getSmallIcon() {
        return DialogSkin.INSTANCE.getLargeIcon();
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    
    public String getTitle() {
        return viewlet.getTitle();
    }

    
    public String getDescription() {
        return viewlet.getDescription();
    }

    
    public int getViewletId() {
        return viewlet.getViewletId();
    }

    
    public Vector getStats() {
        return viewlet.getStats();
    }

    
    public String getAuthor() {
        return viewlet.getAuthor();
    }

    
    public Date getLastModified() {
        return viewlet.getLastModified();
    }

    
    public int getSlideCount() {
        return viewlet.getSlideCount();
    }

    
    public String getViewletUrl() {
        return viewlet.getViewletUrl();
    }

    
    public String getStatsUrl() {
        return viewlet.getStatsUrl();
    }

    
    public int getWidth() {
        return viewlet.getWidth();
    }

    
    public int getHeight() {
        return viewlet.getHeight();
    }
}
