/*
 * Orders files by lastModified time, oldest first; because File.lastModified yields 0 for a
 * missing or unreadable file, such files sort before every existing one.
 */
package com.lorrodor.shasta.util;

import java.io.File;
import java.util.Comparator;

public class FileModifiedComparator implements Comparator<File> {
    public int compare(File o1, File o2) {
        long lastMod1 = o1.lastModified();   
        long lastMod2 = o2.lastModified();   
        if(lastMod1 < lastMod2){   
            return -1;   
        }else if(lastMod1 > lastMod2) {
            return 1;   
        }   
        return 0;
    }   
}
