package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.diagram.Node;

import java.util.Hashtable;

/**
 * ViewletCentral user account data.
 */
public class QUserAccountInfo {

  /** Plan type. */
  public static final int TYPE_FREE = 0;

  /** Plan type. */
  public static final int TYPE_BASIC = 1;

  /** Plan type. */
  public static final int TYPE_PRO = 2;

  /** Plan type. */
  public static final int TYPE_TEAM = 3;

  /** Plan type. */
  public static final int TYPE_ENTERPRISE = 4;

  /** User ID. */
  private String id = "";

  /** Email. */
  private String email = "";

  /** Password. */
  private String password = "";

  /** First name. */
  private String firstName = "";

  /** Last name. */
  private String lastName = "";

  /** User plan. */
  private int plan = 0;

  /** Classic account flag. */
  private boolean classic = false;

  /** Bytes available. */
  private long bytesAvailable = 0;

  /** Bytes used. */
  private long bytesUsed = 0;

  /** Viewlets available. */
  private int viewletsAvailable = 0;

  /** Viewlets used. */
  private int viewletsUsed = 0;

  /** Custom properties. */
  private Hashtable properties = new Hashtable();

  /**
   * Returns user ID.
   *
   * @return user ID
   */
  public String getId() {
    return id;
  }

  /**
   * Sets user ID.
   *
   * @param value user ID
   */
  public void setId(final String value) {
    id = value;
  }

  /**
   * Returns email.
   *
   * @return email
   */
  public String getEmail() {
    return email;
  }

  /**
   * Sets email.
   *
   * @param value email
   */
  public void setEmail(final String value) {
    email = value;
  }

  /**
   * Returns password.
   *
   * @return password
   */
  public String getPassword() {
    return password;
  }

  /**
   * Sets password.
   *
   * @param value password
   */
  public void setPassword(final String value) {
    password = value;
  }

  /**
   * Returns first name.
   *
   * @return first name
   */
  public String getFirstName() {
    return firstName;
  }

  /**
   * Sets first name.
   *
   * @param value first name
   */
  public void setFirstName(final String value) {
    firstName = value;
  }

  /**
   * Returns last name.
   *
   * @return last name
   */
  public String getLastName() {
    return lastName;
  }

  /**
   * Sets last name.
   *
   * @param value last name
   */
  public void setLastName(final String value) {
    lastName = value;
  }

  /**
   * Returns plan.
   *
   * @return plan ID
   */
  public int getPlan() {
    return plan;
  }

  /**
   * Sets plan.
   *
   * @param value plan ID
   */
  public void setPlan(final int value) {
    plan = value;
  }

  /**
   * Returns number of bytes available.
   *
   * @return value
   */
  public long getBytesAvailable() {
    return bytesAvailable;
  }

  /**
   * Sets number of bytes available.
   *
   * @param value number of bytes
   */
  public void setBytesAvailable(final long value) {
    bytesAvailable = value;
  }

  /**
   * Returns number of bytes used.
   *
   * @return value
   */
  public long getBytesUsed() {
    return bytesUsed;
  }

  /**
   * Sets number of bytes used.
   *
   * @param value number of bytes
   */
  public void setBytesUsed(final long value) {
    bytesUsed = value;
  }

  /**
   * Returns classic flag.
   *
   * @return is classic
   */
  public boolean isClassic() {
    return classic;
  }

  /**
   * Sets classic flag.
   *
   * @param value flag value
   */
  public void setClassic(final boolean value) {
    classic = value;
  }

  /**
   * Returns number of available documents.
   *
   * @return viewlets available
   */
  public int getViewletsAvailable() {
    return viewletsAvailable;
  }

  /**
   * Sets number of available documents.
   *
   * @param value number of viewlets
   */
  public void setViewletsAvailable(final int value) {
    viewletsAvailable = value;
  }

  /**
   * Returns number of documents used.
   *
   * @return viewlets used
   */
  public int getViewletsUsed() {
    return viewletsUsed;
  }

  /**
   * Sets number of used documents.
   *
   * @param value number of viewlets
   */
  public void setViewletsUsed(final int value) {
    viewletsUsed = value;
  }

  /**
   * Returns properties.
   *
   * @return properties
   */
  public Hashtable getProperties() {
    return properties;
  }

  /**
   * Sets properties.
   *
   * @param value properties
   */
  public void setProperties(final Hashtable value) {
    properties = value;
  }

  /**
   * Describes object.
   *
   * @return info text
   */
  @Override
  public String toString() {
    final int mode = ViewletCentralClient.mode;
    final StringBuffer buffer = new StringBuffer();
    buffer.append(strings[3] + id);
    buffer.append(strings[2] + email);
    buffer.append(strings[5] + firstName);
    buffer.append(strings[4] + lastName);
    buffer.append(strings[0] + viewletsAvailable);
    buffer.append(strings[1] + viewletsUsed);
    final String info = buffer.toString();
    if (Node.debugEnabled) {
      ViewletCentralClient.mode = mode + 1;
    }
    return info;
  }

  /**
   * String constants.
   */
  private static final String[] strings = {
      decode(""), // 0 //$NON-NLS-1$
      decode(""), // 1 //$NON-NLS-1$
      decode(""), // 2 //$NON-NLS-1$
      decode(""), // 3 //$NON-NLS-1$
      decode(""), // 4 //$NON-NLS-1$
      decode("")  // 5 //$NON-NLS-1$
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
          key = 44;
          break;
        case 1:
          key = 3;
          break;
        case 2:
          key = 125;
          break;
        case 3:
          key = 56;
          break;
        default:
          key = 102;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
