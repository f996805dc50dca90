/*
 * Read-only tree node over a QViewletStatInfo. Every getter except the icon and kind methods
 * forwards straight to the wrapped info, so each value reflects the info at the time of the call.
 * The node always reports itself as a file, never as a folder, and takes both icons from
 * ViewletStatsType.
 */
package com.lorrodor.shasta.tables.item;

import com.lorrodor.shasta.central.stats.ViewletStatsType;
import com.lorrodor.shasta.viewletcentral.QViewletStatInfo;

import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;

public class ViewletStatsNode extends TreeNode implements SizedItem
{
    private QViewletStatInfo info;

    /**
     * The info must be non-null, since every forwarding getter calls it directly.
     */
    public ViewletStatsNode( QViewletStatInfo info )
    {
        this.info = info;
    }

   public Icon getSmallIcon()
    {
        return ViewletStatsType.getSmallIcon();
    }

    public Icon getLargeIcon()
    {
        return ViewletStatsType.getLargeIcon();
    }

    public boolean isFolder()
    {
        return false;
    }

    public boolean isFile()
    {
        return true;
    }

    public String getTitle()
    {
        return info.getTitle();
    }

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

    /**
     * The modification date is the info's last-modified date.
     */
    public Date getModified()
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

   public int getWidth()
    {
        return info.getWidth();
    }

    public int getHeight()
    {
        return info.getHeight();
    }
}
