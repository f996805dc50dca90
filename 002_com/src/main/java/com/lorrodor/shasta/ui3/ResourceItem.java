/*
 * Wraps a BaseSkin for display, exposing its title, its description as the subtitle, and an icon
 * made from its thumbnail.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class ResourceItem {
    private com.lorrodor.shasta.cache.BaseSkin item;
    private Icon icon;



    public ResourceItem( com.lorrodor.shasta.cache.BaseSkin pItem ) {
        item = pItem;
    }


    public com.lorrodor.shasta.cache.BaseSkin getItem() {
        return item;
    }


    public String getTitle() {
        return item.getTitle();
    }

    public String getSubtitle() {
        return item.getDescription();
    }

    public Icon getIcon() {
        // The icon is built on the first call and then reused for every later call.
        if (icon == null) {
            icon = new ImageIcon( item.getThumbnail() );
        }
        return icon;
    }


}
