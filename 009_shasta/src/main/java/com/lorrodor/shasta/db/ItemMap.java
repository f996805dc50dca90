/*
 * ItemMap keeps one list per component in a HashMap keyed by the component. addList replaces any
 * earlier list for the same key, and getListsByItem returns the map object itself.
 */
package com.lorrodor.shasta.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps components to the lists associated with them.
 */
public class ItemMap {

    private Map listsByItem = new HashMap();

    public ItemMap() {
    }

    public Map getListsByItem() {
        return this.listsByItem;
    }

    /**
     * Protected, so only subclasses and package classes such as ItemIndexer can fill the map.
     */
    protected void addList(Component2 item, List list) {
        this.listsByItem.put(item, list);
    }

}
