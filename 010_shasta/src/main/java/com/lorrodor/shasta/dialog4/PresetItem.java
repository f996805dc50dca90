package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.cache.BaseSkin;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An entry of the chooser list: a skin with its name and thumbnail.
 */
class PresetItem
{
    private BaseSkin item;
    private Icon icon;

    public PresetItem(BaseSkin item)
    {
        this.item = item;
    }

    public BaseSkin getItem()
    {
        return item;
    }

    public String getLabel()
    {
        return item.getName2();
    }

    public Icon getIcon()
    {
        if (icon == null)
            icon = new ImageIcon(item.getThumbnail());
        return icon;
    }
}
