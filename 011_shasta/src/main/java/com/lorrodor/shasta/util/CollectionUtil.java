package com.lorrodor.shasta.util;

import java.util.Collection;

/**
 * Class which holds various util methods related to collections.
 */
public class CollectionUtil {

    /**
     * Returns index of target object in collection by identity (== comparison).
     * @param collection - collection where to locate object
     * @param target - target object
     * @return - index of target object or -1 if not found .
     */
    public static int indexOf(Collection collection, Object target) {
        int result = -1;
        int curIndex = 0;
        for(Object curObj : collection) {
            if (target == curObj) {
                return curIndex;
            }
            curIndex++;
        }

        return result;
    }

}
