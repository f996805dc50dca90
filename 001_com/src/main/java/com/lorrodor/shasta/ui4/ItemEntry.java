package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.document.Bundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * One choice in the list of ChoiceDialog2: holds the skin it stands for
 * (as 006 ui3.ListEntry and 007 ui3.ItemEntry do in their packages).
 */
final class ItemEntry {

    private final Bundle item;
    private Icon icon;

    ItemEntry(Bundle item) {
        this.item = item;
    }

    public Bundle getItem() {
        return item;
    }

    /**
     * @return the description of the skin, shown beside its picture
     */
    public String getSubtitle() {
        return item.getDescription();
    }

    /**
     * @return the thumbnail of the skin
     */
    public Icon getIcon() {
        if (icon == null) {
            icon = new ImageIcon(item.getThumbnail());
        }
        return icon;
    }
}
