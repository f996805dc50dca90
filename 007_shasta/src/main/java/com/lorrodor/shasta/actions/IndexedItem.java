/*
 * Pairs a node with an integer index; both are fixed at construction.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.view.Node;

class IndexedItem {
    private int index;
    private Node item;

    public IndexedItem(int index, Node item) {
        this.item = item;
        this.index = index;
    }

    public Node getItem() {
        return item;
    }

    public int getIndex() {
        return index;
    }
}
