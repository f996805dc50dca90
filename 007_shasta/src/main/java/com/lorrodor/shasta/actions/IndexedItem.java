package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.view.ViewNode;

class IndexedItem {
    private int index;
    private ViewNode item;

    public IndexedItem(int index, ViewNode item) {
        this.item = item;
        this.index = index;
    }

    public ViewNode getItem() {
        return item;
    }

    public int getIndex() {
        return index;
    }
}
