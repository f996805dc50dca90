/*
 * Library node backed by a file, adding its modification date, size and File.
 */
package com.lorrodor.shasta.tables.item;

import java.io.File;
import java.util.Date;

public interface FileItem extends LibraryNode
{
    public Date getModified();

    public long getSize();

    public File getFile();
}
