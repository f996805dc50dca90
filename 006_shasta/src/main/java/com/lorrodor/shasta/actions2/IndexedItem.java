/*
 * Pairs a property with its owning action sequence and its position in that sequence's action
 * list. The position is looked up once in the constructor, so later reordering does not change it.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.model.ActionSequence;
import com.lorrodor.shasta.settings.Property;

class IndexedItem {
    private ActionSequence owner;
    private Property item;
    private int index;
    public IndexedItem(ActionSequence owner, Property item){
        this.owner = owner;
        this.item = item;
        this.index = this.owner.getActions().indexOf(item);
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
