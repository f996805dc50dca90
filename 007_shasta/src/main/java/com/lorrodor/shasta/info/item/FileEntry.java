/*
 * Tree item contract for entries backed by a file with a modification date and size.
 */
package com.lorrodor.shasta.info.item;

import java.io.File;
import java.util.Date;

public interface FileEntry extends TreeItem {

	Date getModifiedDate();

	long getSize();

	File getFile();

}
