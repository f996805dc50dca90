package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.skin.SkinItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class ListEntry
{

    private SkinItem item;
    private Icon icon;


    public ListEntry(SkinItem i)
    {
	item = i;
    }

    public SkinItem getItem()
    {
	return item;
    }

    public String getName()
    {
	return item.getName();
    }

    public String getSubtitle()
    {
	return item.getSubtitle();
    }

    public Icon getIcon()
    {
	if(icon == null)
	    icon = new ImageIcon(item.getImage());
	return icon;
    }
}
