package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.util.QResolution;

import java.util.Comparator;

/**
 * The <code>ResolutionComparator</code> class contains
 * the logic for comparing two QResolution objects.
 */
class ResolutionPanelComparator implements Comparator<Object> {
    final ResolutionPanel owner;

    /**
     * Build a comparator object for this resolution panel.
     *
     * @param owner the resolution panel that owns this comparator
     */
    ResolutionPanelComparator(ResolutionPanel owner) {
        this.owner = owner;
    }

    /**
     * Compares two resolutions so that the higher values sort
     * first: width, then height, then color depth, then
     * refresh rate.
     *
     * @param res1 the first resolution to compare
     * @param res2 the second resolution to compare
     */
    public int compare(Object res1, Object res2) {
        QResolution a = (QResolution) res1;
        QResolution b = (QResolution) res2;
        int result;

        // Compare resolutions.  Higher resolution outranks lower
        // resolution.
        result = compareInts(a.getSize().width, b.getSize().width);
        if (result != 0) {
            return (result);
        }

        result = compareInts(a.getSize().height, b.getSize().height);
        if (result != 0) {
            return (result);
        }

        // Color depth.  Higher color depth outranks lower color depth.
        result = compareInts(a.getColorDepth(), b.getColorDepth());
        if (result != 0) {
            return (result);
        }

        // Now the refresh rate.  Higher refresh rate outranks lower
        // refresh rate.
        result = compareInts(a.getRefreshRate(), b.getRefreshRate());
        return (result);
    }

    /**
     * Compares two ints in descending order: the higher
     * number comes first.
     */
    private int compareInts(int a, int b) {
        if (a < b) {
            return (1);
        }
        if (a > b) {
            return (-1);
        }
        return (0);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
