package com.lorrodor.shasta.viewletcentral;

import java.util.Date;

/**
 * Viewlet history details.
 */
public class QHistoryInfo {
	private String event;
	private int contentId;
	private String version;
	private Date date;
	private String author;
	private String comment;
	private String path;

	private static final String[] labels;
	static {
		String[] ms = new String[3];
		ms[0] = fromXorChars(
				"".toCharArray());
		ms[1] = fromXorChars(
				"".toCharArray());
		ms[2] = fromXorChars(
				"".toCharArray());
		labels = ms;
	}

	public QHistoryInfo() {}

	/**
	 * Gets the event.
	 */
	public String getEvent() {
		return event;
	}

	/**
	 * Sets the event.
	 */
	public void setEvent(String event) {
		this.event = event;
	}

	/**
	 * Gets the content id.
	 */
	public int getContentId() {
		return contentId;
	}

	/**
	 * Sets the content id.
	 */
	public void setContentId(int id) {
		this.contentId = id;
	}

	/**
	 * Gets the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Sets the comment.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Gets the author.
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * Sets the author.
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * Gets the version.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the version.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Gets the date.
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * Sets the date.
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * Gets the path.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Sets the path.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Returns a string representation of this item.
	 */
	@Override
	public String toString() {
		return labels[0] + getAuthor() +
			labels[1] + getVersion() +
			labels[2] + getComment();
	}

	private static String fromXorChars(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] = (char) (chars[i] ^ (new int[]{'?', 's', '>', 'x', 31})[i % 5]);
		}
		return new String(chars).intern();
	}
}
