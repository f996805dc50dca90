/*
 * Adds title, date, author and rating to a file-backed, sized node.
 */
package com.lorrodor.shasta.filetree;

import java.util.Date;

public interface ViewletInfo extends FileBacked, Sized {
	String getTitle3();

	Date getDate2();

	String getAuthor();

	int getRating();
}
