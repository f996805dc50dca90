/*
 * Holds a name and a list of IntPair items; the getters return the same references the constructor
 * received.
 */
package com.lorrodor.shasta.capture;

import java.util.List;

final class ShortcutGroup {
    private String name;
    private List<IntPair> items;

    public ShortcutGroup(String name, List<IntPair> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List<IntPair> getItems() {
        return items;
    }
}
