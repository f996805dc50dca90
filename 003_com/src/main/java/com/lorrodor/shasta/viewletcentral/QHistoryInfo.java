package com.lorrodor.shasta.viewletcentral;

import java.util.Date;

/**
 * ViewletCentral history information.
 */
public class QHistoryInfo {

  /** History operation. */
  private String event;

  /** Content id. */
  private int contentId;

  /** Comment string. */
  private String comment;

  /** Author name. */
  private String author;

  /** Version. */
  private String version;

  /** Date when the operation was done. */
  private Date date;

  /** Full path. */
  private String path;

  /**
   * Returns operation.
   *
   * @return event name
   */
  public String getEvent() {
    return event;
  }

  /**
   * Sets event.
   *
   * @param value event name
   */
  public void setEvent(final String value) {
    event = value;
  }

  /**
   * Returns content id.
   *
   * @return content id
   */
  public int getContentId() {
    return contentId;
  }

  /**
   * Sets content id.
   *
   * @param value content id
   */
  public void setContentId(final int value) {
    contentId = value;
  }

  /**
   * Returns comment associated with this operation.
   *
   * @return comment string
   */
  public String getComment() {
    return comment;
  }

  /**
   * Sets comment.
   *
   * @param value comment string
   */
  public void setComment(final String value) {
    comment = value;
  }

  /**
   * Returns operation author name.
   *
   * @return author name
   */
  public String getAuthor() {
    return author;
  }

  /**
   * Sets author name.
   *
   * @param value author name
   */
  public void setAuthor(final String value) {
    author = value;
  }

  /**
   * Returns version.
   *
   * @return number string
   */
  public String getVersion() {
    return version;
  }

  /**
   * Sets version.
   *
   * @param value number string
   */
  public void setVersion(final String value) {
    version = value;
  }

  /**
   * Returns operation date.
   *
   * @return date
   */
  public Date getDate() {
    return date;
  }

  /**
   * Sets operation date.
   *
   * @param value date
   */
  public void setDate(final Date value) {
    date = value;
  }

  /**
   * Returns full path to the resource.
   *
   * @return full path
   */
  public String getPath() {
    return path;
  }

  /**
   * Sets full path to the resource.
   *
   * @param value full path
   */
  public void setPath(final String value) {
    path = value;
  }

  /**
   * Returns string representation.
   *
   * @return info text
   */
  @Override
  public String toString() {
    return strings[2]
        + getAuthor() + strings[0]
        + getVersion() + strings[1]
        + getComment();
  }

  /**
   * String constants.
   */
  private static final String[] strings = {
      decode(""), // 0 //$NON-NLS-1$
      decode(""), // 1 //$NON-NLS-1$
      decode("")  // 2 //$NON-NLS-1$
  };

  /**
   * Decodes a string constant.
   *
   * @param encoded encoded text
   * @return decoded text
   */
  private static String decode(final String encoded) {
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int key;
      switch (i % 5) {
        case 0:
          key = 99;
          break;
        case 1:
          key = 103;
          break;
        case 2:
          key = 124;
          break;
        case 3:
          key = 112;
          break;
        default:
          key = 124;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
