/*
 * Sorts resolutions largest first: width decides, then height, colour depth and refresh rate break
 * ties, each compared in descending order.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.util.QResolution;

import java.util.Comparator;

final class ResolutionComparator implements Comparator {

    final ResolutionComboPanel owner;

    ResolutionComparator(ResolutionComboPanel owner) {
        this.owner = owner;
    }

    /**
     * Both arguments are cast, so a list element that is not a QResolution throws
     * ClassCastException.
     */
    public int compare(Object a, Object b) {
        QResolution ra = (QResolution) a;
        QResolution rb = (QResolution) b;

        int value;
        value = compareValues(ra.getSize().width, rb.getSize().width);
        if (value != 0) return value;

        value = compareValues(ra.getSize().height, rb.getSize().height);
        if (value != 0) return value;

        value = compareValues(ra.getColorDepth(), rb.getColorDepth());
        if (value != 0) return value;

        value = compareValues(ra.getRefreshRate(), rb.getRefreshRate());
        if (value != 0) return value;

        return 0;
    }

    /**
     * A smaller first value returns 1, so larger values sort first; for example, widths 1280 and
     * 1920 give 1, which puts 1920 ahead.
     */
    private int compareValues(int a, int b) {
        if (a < b) return 1;
        if (a > b) return -1;
        return 0;
    }

    public boolean equals(Object o) {
        return super.equals(o);
    }
}
