package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.settings.CompositeAction;
import com.lorrodor.shasta.settings.Property;

/**
 * A page link taken out of a composite action of an element node by
 * {@link DeleteAction}, with the place it had there, so that {@link PositionEdit}
 * can put it back on undo.
 */
class CompositeLinkRemoval {

    private final ElementNode node;
    private final CompositeAction owner;
    private final Property item;
    private final int index;

    /** Records the item's place in the composite's list; the item is still in it. */
    CompositeLinkRemoval(ElementNode node, CompositeAction owner, Property item) {
        this.node = node;
        this.owner = owner;
        this.item = item;
        this.index = owner.getChildren().indexOf(item);
    }

    public ElementNode getNode() {
        return node;
    }

    public CompositeAction getOwner() {
        return owner;
    }

    public Property getItem() {
        return item;
    }

    public int getIndex() {
        return index;
    }
}
