package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextUtils;

/**
 * ViewletCentral exception.
 */
public class ViewletException extends Exception {

  /** Message string. */
  private String message;

  /** Detailed message. */
  private String detail;

  /** Message key prefix. */
  private static final String KEY_PREFIX = decode(""); //$NON-NLS-1$

  /** Message key. */
  public static final String MESSAGE_KEY_E = decode(""); //$NON-NLS-1$

  /** Message key. */
  public static final String MESSAGE_KEY_H = decode(""); //$NON-NLS-1$

  /** Message key. */
  public static final String MESSAGE_KEY_D = decode(""); //$NON-NLS-1$

  /** Message key. */
  public static final String MESSAGE_KEY_M = decode(""); //$NON-NLS-1$

  /** Message key. */
  public static final String MESSAGE_KEY_J = decode(""); //$NON-NLS-1$

  /** Default message string. */
  public static final String DEFAULT_MESSAGE = decode(""); //$NON-NLS-1$

  /** Message key. */
  public static final String MESSAGE_KEY_K = decode(""); //$NON-NLS-1$

  /** Message key. */
  public static final String MESSAGE_KEY_I = decode(""); //$NON-NLS-1$

  /** Message key. */
  public static final String MESSAGE_KEY_F = decode(""); //$NON-NLS-1$

  /** Message key. */
  public static final String MESSAGE_KEY_L = decode(""); //$NON-NLS-1$

  /** Message key. */
  public static final String MESSAGE_KEY_G = decode(""); //$NON-NLS-1$

  /**
   * Constructs exception.
   */
  public ViewletException() {
    message = DEFAULT_MESSAGE;
  }

  /**
   * Constructs exception.
   *
   * @param value message
   */
  public ViewletException(final String value) {
    message = value;
  }

  /**
   * Constructs exception.
   *
   * @param cause cause
   */
  public ViewletException(final Throwable cause) {
    super(cause);
    message = DEFAULT_MESSAGE;
  }

  /**
   * Constructs exception.
   *
   * @param value message
   * @param cause cause
   */
  public ViewletException(final String value, final Throwable cause) {
    super(cause);
    message = value;
  }

  /**
   * Returns message string that describes this exception.
   *
   * @return message string
   */
  public String getMessageText() {
    return message;
  }

  /**
   * Returns localized message string that describes this exception, or the plain message if no
   * localized text is found.
   *
   * @return message string
   */
  @Override
  public String getMessage() {
    final String key = KEY_PREFIX + message;
    final QResourceManager resourceManager = QResourceManager.getInstance();
    final String localizedMessage = resourceManager.getString(key);
    if (!TextUtils.isEmpty(localizedMessage)) {
      return localizedMessage;
    }
    return message;
  }

  /**
   * Returns detailed description of this exception.
   *
   * @return detailed description
   */
  public String getDetail() {
    return detail;
  }

  /**
   * Sets detailed description of this exception.
   *
   * @param value detailed description
   */
  public void setDetail(final String value) {
    detail = value;
  }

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
          key = 102;
          break;
        case 1:
          key = 4;
          break;
        case 2:
          key = 67;
          break;
        case 3:
          key = 92;
          break;
        default:
          key = 74;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
