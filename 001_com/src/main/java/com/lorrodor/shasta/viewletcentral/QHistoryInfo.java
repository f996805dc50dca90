/*
 * Plain mutable record of one history event for a content item, holding event, content id,
 * version, date, author, comment and path, each with a getter and setter and no checks. toString
 * joins author, version and comment with three fixed labels.
 */
package com.lorrodor.shasta.viewletcentral;

import java.util.Date;

public final class QHistoryInfo {
	private String event;
	private int contentId;
	private String version;
	private Date date;
	private String author;
	private String comment;
	private String path;
  
  public String getEvent() {
		return event;
	}

	public void setEvent(final String event) {
		this.event = event;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(final int contentId) {
		this.contentId = contentId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(final String author) {
		this.author = author;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(final String version) {
		this.version = version;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(final Date date) {
		this.date = date;
	}

	public String getPath() {
		return path;
	}

	public void setPath(final String path) {
		this.path = path;
	}

  /**
   * Built once when the class loads; toString uses index 2 first, then 0, then 1.
   */
  private static final String[] labels = new String[] {
    decodeString("".toCharArray()),
    decodeString("".toCharArray()),
    decodeString("".toCharArray())
  };

	@Override
	public String toString() {
		// String concatenation prints any unset field as "null", since every field but contentId
		// starts as null.
		return (labels[2] + getAuthor() + labels[0] + getVersion() + labels[1] + getComment());
	}

  // Decodes an obfuscated string constant.
  private static String decodeString(char[] ca) {
    // Each char is XORed with a key picked by its index mod 5, and the result is interned.
    int key;
    for (int i = 0, n = ca.length; i < n; i++) {
      switch (i % 5) {
        case 0:
          key = 'Q';
          break;
        case 1:
          key = '1';
          break;
        case 2:
          key = 'Q';
          break;
        case 3:
          key = '7';
          break;
        default:
          key = 6;
          break;
      }
      ca[i] = (char) (ca[i] ^ key);
    }
    return (new String(ca)).intern();
  }
}
