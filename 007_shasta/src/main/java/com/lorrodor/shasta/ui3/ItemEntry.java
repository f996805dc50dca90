package com.lorrodor.shasta.ui3;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.lorrodor.shasta.images.ColorValue;

class ItemEntry {
    private ColorValue entry;

    private Icon icon;

    public ItemEntry(ColorValue entry) {
        this.entry = entry;
    }

    public ColorValue getEntry() {
        return this.entry;
    }

    public String getName() {
        return this.entry.getName();
    }

    public String getDescription() {
        return this.entry.getDescription();
    }

    public Icon getIcon() {
        if (this.icon == null)
            this.icon = new ImageIcon(this.entry.getImage());
        return this.icon;
    }
}
