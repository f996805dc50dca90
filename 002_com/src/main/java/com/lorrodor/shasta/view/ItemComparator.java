/*
 * Orders Page objects by their names with String.compareTo, so ordering is case-sensitive; owner
 * goes unused.
 */
package com.lorrodor.shasta.view;

import java.util.Comparator;

class ItemComparator implements Comparator<Page> {

    final ViewletRegistry owner;

    ItemComparator(ViewletRegistry owner) {
        this.owner = owner;
    }

    public int compare(Page c1, Page c2) {
        return c1.getName().compareTo(c2.getName());
    }

}
