/*
 * Keeps a raw HashMap from ElementType to List, filled through addList and returned live by
 * getMap, so callers can change it.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.ui.ElementType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MappedListHolder {

    private Map map = new HashMap();

    public Map getMap() {
        return map;
    }

    /**
     * A later call with an equal item replaces its earlier list.
     */
    protected void addList(ElementType item, List list) {
        map.put(item, list);
    }

}
