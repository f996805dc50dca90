package com.lorrodor.shasta.action2;

import java.util.List;

import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.view.ContainerNode;

/**
 * Class describes the position of an item to get it back in order.
 */
final class ItemPosition
{
    private ContainerNode owner;
    private ElementType item;
    private int index;

    /**
     * Create an instance of this class recording the owner that contains the
     * item and the index within the owner's list of items.
     * 
     * @param owner
     *            The owner describe the location of the item
     * @param item
     *            The item whose location has to be recorded.
     */
    public ItemPosition(final ContainerNode owner, final ElementType item)
    {
        this.owner = owner;
        this.item = item;
        List list = this.owner.getChildren();
        index = list.indexOf(item);
    }

    /**
     * Get the item contained in this location.
     * 
     * @return The recorded item
     */
    public ElementType getItem()
    {
        return (item);
    }

    /**
     * Get the owner of the item.
     * 
     * @return The recorded owner
     */
    public ContainerNode getOwner()
    {
        return (owner);
    }

    /**
     * Get the index of the item in the owner's items.
     * 
     * @return The recorded index
     */
    public int getIndex()
    {
        return (index);
    }
}
