/*
 * Library item backed by a file, with a modification date and size.
 */
package com.lorrodor.shasta.browse;

import java.io.File;
import java.util.Date;

public interface FileSource extends LibraryItem{
    Date getModifiedDate();
    long getSize();
    File getFile();
}
