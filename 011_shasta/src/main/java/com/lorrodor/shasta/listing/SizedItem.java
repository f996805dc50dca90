/*
 * Pairs a size with a name. toString returns the name, so a list or combo box displays the name,
 * and sizeOf reads the stored size reference directly.
 */
package com.lorrodor.shasta.listing;

import java.awt.Dimension;

class SizedItem {

    private Dimension size;
    private String name;

    public SizedItem(Dimension size, String name) {
        this.size = size;
        this.name = name;
    }

    public Dimension getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    static Dimension sizeOf(SizedItem item) {
        return item.size;
    }
}
