package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.cache.BaseSkin;

/**
 * One choice in the list of ChoiceDialog2: holds the skin it stands for
 * (as 006 ui3.ListEntry and 007 ui3.ItemEntry do in their packages).
 */
final class ItemEntry {

    private final BaseSkin item;

    ItemEntry(BaseSkin item) {
        this.item = item;
    }

    public BaseSkin getItem() {
        return item;
    }
}
