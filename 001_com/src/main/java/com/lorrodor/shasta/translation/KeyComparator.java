package com.lorrodor.shasta.translation;

import java.util.Comparator;

/**
 * Used to sort the translation keys.
 */
final class KeyComparator implements Comparator<Object> {

    /**
     * Compares two strings. Lays out keys without a dot first, followed by
     * keys containing a dot. Within those sections, the keys are ordered
     * alphabetically, ignoring case.
     */
    public int compare(Object o1, Object o2) {
        final String s1 = (String) o1;
        final String s2 = (String) o2;
        final boolean m1 = s1.indexOf('.') != -1;
        final boolean m2 = s2.indexOf('.') != -1;
        if (m1 && !m2) {
            return 1;
        }
        if (!m1 && m2) {
            return -1;
        }
        return s1.compareToIgnoreCase(s2);
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean equals(Object obj) {
        return false;
    }

}
