/*
 * Finds the zero-based position of an object in a collection's iteration order, comparing by
 * reference identity rather than equals, and returns -1 when it is absent.
 */
package com.lorrodor.shasta.util;

import java.util.Collection;

public class CollectionUtils {
    public static int indexOf(Collection collection, Object object) {
        int n = XmlUtils.debugFlag;
        int n2 = 0;
        for (Object next : collection) {
            if (object == next) {
                return n2;
            }
            ++n2;
            // A nonzero XmlUtils.debugFlag stops the scan after the first element.
            if (n != 0) {
                break;
            }
        }
        return -1;
    }
}
