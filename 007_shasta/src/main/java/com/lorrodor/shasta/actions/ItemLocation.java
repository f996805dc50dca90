/*
 * Records where an element sits: its document, its group, the element itself and its position
 * among the group's children.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.view.ContainerNode;

class ItemLocation {
    private ContainerNode document;
    private com.lorrodor.shasta.ui.GroupNode list;
    private com.lorrodor.shasta.ui.ElementType item;
    private int index;

    public ItemLocation(ContainerNode document,
            com.lorrodor.shasta.ui.GroupNode list, com.lorrodor.shasta.ui.ElementType item) {
        this.document = document;
        this.list = list;
        this.item = item;
        // The position is captured once at construction and is not updated if the group changes
        // later.
        this.index = list.getChildren().indexOf(item);
    }

    public com.lorrodor.shasta.ui.GroupNode getList() {
        return list;
    }

    public com.lorrodor.shasta.ui.ElementType getItem() {
        return item;
    }

    public ContainerNode getDocument() {
        return document;
    }

    public int getIndex() {
        return index;
    }
}
