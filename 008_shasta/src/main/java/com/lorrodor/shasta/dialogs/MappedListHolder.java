package com.lorrodor.shasta.dialogs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MappedListHolder {

    private Map map = new HashMap();

    public Map getMap() {
        return map;
    }

    protected void addList(Item item, List list) {
        map.put(item, list);
    }

}
