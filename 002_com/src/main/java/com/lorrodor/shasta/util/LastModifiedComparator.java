/*
 * Orders files by last-modified timestamp, older first in an ascending sort. It uses explicit
 * branches rather than subtracting longs.
 */
package com.lorrodor.shasta.util;

import java.io.File;
import java.util.Comparator;

public class LastModifiedComparator implements Comparator<File> {

    @Override
    public int compare(File f1, File f2) {
        long l1 = f1.lastModified();
        long l2 = f2.lastModified();

        if (l1 < l2) {
            return -1;
        } else if (l1 > l2) {
            return 1;
        } else {
            return 0;
        }
    }
}
