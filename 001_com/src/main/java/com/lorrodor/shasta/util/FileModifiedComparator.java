package com.lorrodor.shasta.util;

import java.io.File;
import java.util.Comparator;

/**
 * Compares the last modified dates of two files.
 */
 
public final class FileModifiedComparator implements Comparator<File>
{

    public FileModifiedComparator()
    {
    }

    /**
     * Compares the files and returns 0 if they are equal,
     * -1 if less, and 1 if greater.
     * @param f1 the first file to compare.
     * @param f2 the second file to compare.
     * @return a code indicating status.
     */

    public int compare(File f1, File f2)
    {
        long f1t= f1.lastModified();
        long f2t= f2.lastModified();

        if (f1t < f2t)
        {
            return -1;
        }
        else if (f1t > f2t)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }
}
