/*
 * Finds an object's position in a collection's iteration order by reference identity (==), not
 * equals, and returns -1 when it is absent.
 */
package com.lorrodor.shasta.util;

import java.util.Collection;

public class CollectionUtil
{
    public static int indexOfIdentity(final Collection collection, final Object o) {
        final boolean includeVirtual = Flags.includeVirtual;
        int n = 0;
        for (final Object element : collection) {
            // A distinct object that is equal to o does not match, while a null o matches the
            // first null element.
            if (o == element) {
                return n;
            }
            ++n;
            if (includeVirtual) {
                break;
            }
        }
        return -1;
    }
}
