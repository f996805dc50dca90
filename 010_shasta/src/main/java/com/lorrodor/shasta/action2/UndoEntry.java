package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.diagram.Page;

/**
 * A page and the index it has in its container; entries sort by index.
 */
public class UndoEntry implements Comparable<Object> {
    private Page item;
    private int index;

    public UndoEntry(Page item, int index) {
        this.item = item;
        this.index = index;
    }

    public Page getItem() {
        return item;
    }

    public int getIndex() {
        return index;
    }

    public int compareTo(Object o) {
        return Integer.compare(index, ((UndoEntry) o).index);
    }
}
