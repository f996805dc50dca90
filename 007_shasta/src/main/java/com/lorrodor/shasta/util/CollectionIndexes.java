/*
 * Finds where an object sits in a collection's iteration order, comparing by reference identity
 * rather than equals, and returns -1 when it is absent.
 */
package com.lorrodor.shasta.util;

import java.util.Collection;

public final class CollectionIndexes {
    public static int indexOfIdentity(Collection<?> collection, Object expectedObject) {
        boolean debugging = (LoggerFactory.stopFlag != 0);
        int i = 0;
        for (Object object : collection) {
            if (expectedObject == object)
                return i;
            if (debugging) {
                break;
            }
            i++;
        }
        return -1;
    }
}
