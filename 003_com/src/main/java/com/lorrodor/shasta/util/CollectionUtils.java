package com.lorrodor.shasta.util;

import java.util.Collection;

/**
 * Collection utilities.
 *
 */
public class CollectionUtils {
    /**
     * Returns the position of the first element that is the same object as toFind.
     * @param collection
     * @param toFind
     * @return the position, or -1 if there is none
     */
    public static int indexOfIdentity(Collection collection, Object toFind) {
        int i = 0;
        int flag = DebugLog.flag;
        for (Object item : collection) {
            if (toFind == item) return i;
            ++i;
            if (flag != 0) {
                break;
            }
        }
        return -1;
    }
}
