package com.lorrodor.shasta.diagram;

import java.util.Comparator;

/**
 * Orders the pages found by the document check by name (as the 002
 * view.ItemComparator / 001 view.NameComparator copies).
 */
class PageComparator implements Comparator<Page> {

    final DocumentManager owner;

    PageComparator(DocumentManager owner) {
        this.owner = owner;
    }

    public int compare(Page first, Page second) {
        return first.getName().compareTo(second.getName());
    }
}
