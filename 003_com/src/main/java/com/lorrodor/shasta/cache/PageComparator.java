package com.lorrodor.shasta.cache;

import java.util.Comparator;

/**
 * Orders cached symbol definitions by name, ignoring case (as 002 cache2.PageComparator
 * orders page sets).
 */
class PageComparator implements Comparator {

    PageComparator() {
    }

    @Override
    public int compare(Object o1, Object o2) {
        SymbolDefinition first = (SymbolDefinition) o1;
        SymbolDefinition second = (SymbolDefinition) o2;
        return first.getName().compareToIgnoreCase(second.getName());
    }

}
