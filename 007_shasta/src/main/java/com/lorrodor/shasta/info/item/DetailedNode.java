/*
 * Tree item contract joining file data and dimensions with author, date, description and slide
 * count.
 */
package com.lorrodor.shasta.info.item;

import java.util.Date;

public interface DetailedNode extends FileEntry, DimensionedNode {

	String getAuthor();

	Date getLastModified();

	String getDescription();

	int getSlideCount();

}
