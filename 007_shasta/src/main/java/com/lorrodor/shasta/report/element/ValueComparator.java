/*
 * Orders Weighted items by ascending weight and returns 0 when weights are equal. It can only be
 * built through the EmptyMarker constructor.
 */
package com.lorrodor.shasta.report.element;

import java.util.Comparator;

class ValueComparator implements Comparator<Weighted> {
    public int compare(Weighted o1, Weighted o2) {
        return (o1.getWeight() == o2.getWeight() ? 0 : (o1.getWeight() < o2.getWeight() ? -1 : 1));
    }

    private ValueComparator() {
    }

    ValueComparator(EmptyMarker marker) {
        this();
    }
}
