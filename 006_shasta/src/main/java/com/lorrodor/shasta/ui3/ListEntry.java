/*
 * Wraps a BaseSkin for display in a list, taking its name and subtitle from the skin's name and
 * description.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.cache.BaseSkin;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class ListEntry
{

    private BaseSkin item;
    private Icon icon;


    public ListEntry(BaseSkin i)
    {
	item = i;
    }

    public BaseSkin getItem()
    {
	return item;
    }

    public String getName()
    {
	return item.getName();
    }

    public String getSubtitle()
    {
	return item.getDescription();
    }

    public Icon getIcon()
    {
	// The icon is built from the skin's thumbnail on first request and then cached for later
	// calls.
	if(icon == null)
	    icon = new ImageIcon(item.getThumbnail());
	return icon;
    }
}
