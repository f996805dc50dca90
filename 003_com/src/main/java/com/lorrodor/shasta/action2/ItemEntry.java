package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.diagram.Page;

/**
 * A page of a list edit and the index it stands at in its group.
 */
class ItemEntry {
    private final ListUndoEdit edit;
    private final Page page;
    private final int index;

    ItemEntry(ListUndoEdit edit, Page page, int index) {
        this.edit = edit;
        this.page = page;
        this.index = index;
    }

    public Page getPage() {
        return page;
    }

    public int getIndex() {
        return index;
    }
}
