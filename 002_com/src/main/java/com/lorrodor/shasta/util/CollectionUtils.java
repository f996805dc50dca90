/*
 * Finds an element's position in a collection by reference identity rather than equals, returning
 * -1 when absent.
 */
package com.lorrodor.shasta.util;

import java.util.Collection;
import java.util.Iterator;

public class CollectionUtils {

  public static int indexOfIdentity(Collection c, Object o) {
        int i = 0;
        for (Iterator it = c.iterator(); it.hasNext(); i++) {
            if (o == it.next()) {
                return i;
            }
        }
        return -1;
    }
}
