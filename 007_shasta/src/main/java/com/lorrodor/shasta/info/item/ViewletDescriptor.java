/*
 * File entry contract that adds a second width, height and date, lock, visibility and read-only
 * flags, and a viewlet URL.
 */
package com.lorrodor.shasta.info.item;

import java.util.Date;

public interface ViewletDescriptor extends FileEntry {

	int getWidth2();

	int getHeight2();

	boolean isLocked();

	boolean isVisible();

	boolean isReadOnly();

	String getViewletUrl();

	Date getLastModified2();

}
