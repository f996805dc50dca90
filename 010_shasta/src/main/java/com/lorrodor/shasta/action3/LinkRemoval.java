package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.settings.Property;

/**
 * A page link taken out of an element node's action list by {@link DeleteAction},
 * with the place it had there, so that {@link PositionEdit} can put it back on undo.
 */
class LinkRemoval {

    private final ElementNode owner;
    private final Property item;
    private final int index;

    /** Records the item's place in the owner's list; the item is still in it. */
    LinkRemoval(ElementNode owner, Property item) {
        this.owner = owner;
        this.item = item;
        this.index = owner.getChildren().indexOf(item);
    }

    public ElementNode getOwner() {
        return owner;
    }

    public Property getItem() {
        return item;
    }

    public int getIndex() {
        return index;
    }
}
