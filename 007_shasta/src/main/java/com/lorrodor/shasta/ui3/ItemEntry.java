/*
 * Wraps a BaseSkin for display, passing name and description through to it.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.lorrodor.shasta.cache.BaseSkin;

class ItemEntry {
    private BaseSkin entry;

    private Icon icon;

    public ItemEntry(BaseSkin entry) {
        this.entry = entry;
    }

    public BaseSkin getEntry() {
        return this.entry;
    }

    public String getName() {
        return this.entry.getName();
    }

    public String getDescription() {
        return this.entry.getDescription();
    }

    public Icon getIcon() {
        // The icon is built from the thumbnail on first request and then cached, so later
        // thumbnail changes are not picked up.
        if (this.icon == null)
            this.icon = new ImageIcon(this.entry.getThumbnail());
        return this.icon;
    }
}
