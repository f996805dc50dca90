package com.lorrodor.shasta.translation;

import java.util.Comparator;

/**
 * Comparator for ordering keys -- places keys without a dot before dotted keys.
 */
class KeyOrderComparator implements Comparator {

    /**
     * Compare two keys.
     * @param a A key
     * @param b Another key
     * @return -1, 0, 1 or order of a and b
     */
    public int compare(Object a, Object b) {
        String as = (String) a;
        String bs = (String) b;
        if (as.indexOf('.') != -1) {
            if (bs.indexOf('.') == -1) {
                return 1;
            }
        } else {
            if (bs.indexOf('.') != -1) {
                return -1;
            }
        }
        return as.compareToIgnoreCase(bs);
    }

    /**
     * Compare two comparators.
     * @param other other comparator
     * @return always false
     */
    public boolean equals(Object other) {
        return false;
    }
}
