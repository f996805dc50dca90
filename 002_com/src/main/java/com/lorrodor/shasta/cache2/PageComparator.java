/*
 * Orders PageSet objects by name ignoring case, so a sorted list reads alphabetically whatever the
 * capitalization.
 */
package com.lorrodor.shasta.cache2;

import java.util.Comparator;

class PageComparator implements Comparator {

    PageComparator() {
    }

    @Override
    public int compare(Object o1, Object o2) {
        PageSet first = (PageSet) o1;
        PageSet second = (PageSet) o2;
        return first.getName().compareToIgnoreCase(second.getName());
    }

}
