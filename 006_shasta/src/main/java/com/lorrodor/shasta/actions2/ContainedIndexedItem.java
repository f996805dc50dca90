/*
 * Holds a property together with its owning action sequence, its composite container, and the
 * index the property had in that container's item list. The index is looked up once in the
 * constructor, so later changes to the container do not update it.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.model.ActionSequence;
import com.lorrodor.shasta.settings.CompositeItem;
import com.lorrodor.shasta.settings.Property;

class ContainedIndexedItem {
    private ActionSequence owner;
    private CompositeItem container;
    private Property item;
    private int index;
    public ContainedIndexedItem(ActionSequence owner, CompositeItem container, Property item){
        this.owner = owner;
        this.container = container;
        this.item = item;
        this.index = container.getItems().indexOf(item);
    }
    public CompositeItem getContainer(){
        return container;
    }
    public Property getItem(){
        return item;
    }
    public ActionSequence getOwner(){
        return owner;
    }
    public int getIndex(){
        return index;
    }    
}
