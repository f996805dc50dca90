/*
 * Pairs a view element with an index that the caller supplies; neither value can be changed after
 * construction.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.view.Node;

/**
 * Element and index holder
 */
class IndexedElement {
    private int index;
    private Node element;
    public IndexedElement(int index, Node element){
        this.element = element;
        this.index = index;
    }
    public Node getElement(){
        return element;
    }
    public int getIndex(){
        return index;
    }    
    
}
