/*
 * File-backed node with slide and view counts, status flags, owner and creation date.
 */
package com.lorrodor.shasta.filetree;

import java.util.Date;

public interface ViewletProperties extends FileBacked {
	int getSlideCount();
	int getViewCount();
	boolean isPublished();
	boolean isLocked();
	boolean isHidden();
	String getOwner();
	Date getCreated();

}
