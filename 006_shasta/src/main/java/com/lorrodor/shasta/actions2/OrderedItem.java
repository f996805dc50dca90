/*
 * Pairs a page with a position and its owning NodeUndoGroup. Natural ordering compares positions
 * in ascending order, so sorting places lower positions first.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.view.Page;

class OrderedItem implements Comparable{
    Page item;
    int position;
    final NodeUndoGroup owner;
    public OrderedItem(NodeUndoGroup owner, Page item, int position){
        this.owner = owner;
        this.item = item;
        this.position = position;
    }
    public int getPosition(){
        return position;
    }
    public Page getItem(){
        return item;
    }    

    @Override
    public int compareTo(Object obj) {
        OrderedItem that = (OrderedItem) obj;
        Integer i1 = new Integer(this.getPosition());
        Integer i2 = new Integer(that.getPosition());
        // Example: positions 3 and 5 compare negative, so the item at 3 sorts first.
        return i1.compareTo(i2);
    }
}
