package com.lorrodor.shasta.viewletcentral;

import java.util.Date;

/**
 * Contains historical information for a ViewletCentral file.
 */
public class QHistoryInfo {
	
	private String event;
	private int contentId;
	private String version;
	private Date date;
	private String author;
	private String comment;
	private String path;
	
	static private String[] strings = new String[3];
	static {
		char[] ac = "".toCharArray();
		int i = ac.length;
		for(int k = 0; i > k; k++)
		{
			ac[k] = (char)(ac[k] ^ ((k % 5) != 0 ? (k % 5) != 1 ? (k % 5) != 2 ? (k % 5) != 3 ? 46 : 27 : 37 : 35 : 13));
		}

		strings[0] = (new String(ac)).intern();
		char[] ac1 = "".toCharArray();
		i = ac1.length;
		for(int l = 0; i > l; l++)
		{
			ac1[l] = (char)(ac1[l] ^ ((l % 5) != 0 ? (l % 5) != 1 ? (l % 5) != 2 ? (l % 5) != 3 ? 46 : 27 : 37 : 35 : 13));
		}

		strings[1] = (new String(ac1)).intern();
		char[] ac2 = "".toCharArray();
		i = ac2.length;
		for(int i1 = 0; i > i1; i1++)
		{
			ac2[i1] = (char)(ac2[i1] ^ ((i1 % 5) != 0 ? (i1 % 5) != 1 ? (i1 % 5) != 2 ? (i1 % 5) != 3 ? 46 : 27 : 37 : 35 : 13));
		}

		strings[2] = (new String(ac2)).intern();
	}

	/**
	 * Gets the event (i.e. file creation, check out, etc.) that occurred for
	 * this file at the point in the history in which the history is captured.
	 * @return Historical event based on time in which history was triggered.
	 */
	public String getEvent() {
		return event;
	}

	/**
	 * Sets the event (i.e. file creation, check out, etc.) that occurred for
	 * this file at the point in the history in which the history
	 * is captured.
	 * @param event Historical event based on time in which history was 
	 * triggered.
	 */
	public void setEvent(String event) {
		this.event = event;
	}

	/**
	 * Returns the content id (id in content database) of the file referenced
	 * by this history.
	 * @return Content id of the file referenced by this history.
	 */
	public int getContentId() {
		return contentId;
	}

	/**
	 * Sets the content id (id in content database) of the file referenced
	 * by this history.
	 * @param contentId The content id (id in content database) of the 
	 * file referenced by this history.
	 */
	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	/**
	 * Returns the comment of the file that this history captured.
	 * @return Comment of file.
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Sets the comment of the file that this history captured.
	 * @param comment Comment of file.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Returns the author of the file that this history captured.
	 * @return Author of file.
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * Sets the author of the file that this history captured.
	 * @param author Author of file.
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * Returns the version of the file that this history captured.
	 * @return Version of file.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the version of the file that this history captured.
	 * @param version Version of file.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Returns the date of this historical event.
	 * @return Date of this historical event.
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * Sets the date of this historical event.
	 * @param date Date of this historical event.
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * Returns the folder path of the file that this history captured.
	 * @return Folder path of file.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Sets the folder path of the file that this history captured.
	 * @param path Folder path of file.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Returns a {@link java.lang.String String} representation of this object
	 * containing its author, version, and comment, but not its historical
	 * event.
	 * @return String representation of this object.
	 */
	public String toString() {
		return strings[2] + getAuthor() + strings[0] + getVersion() + strings[1] +
			getComment();
	}

}
