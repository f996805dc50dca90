/*
 * Defines a checked exception that carries a key instead of fixed text. getMessage turns the key
 * into localized text, and callers can attach separate details.
 */
package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtil;

/**
 * An exception whose message is looked up as a resource by its key.
 */
public class ViewletException extends Exception {
	private String key;
	private String details;

	/**
	 * Predefined keys for callers to pass in. Each is built at class load by decode.
	 */
	public static final String DEFAULT_KEY = decode(""); //$NON-NLS-1$
	public static final String NOT_FOUND_KEY = decode(""); //$NON-NLS-1$
	public static final String ACCESS_DENIED_KEY = decode(""); //$NON-NLS-1$
	public static final String INVALID_INPUT_KEY = decode(""); //$NON-NLS-1$
	public static final String TIMEOUT_KEY = decode(""); //$NON-NLS-1$
	public static final String SERVER_ERROR_KEY = decode(""); //$NON-NLS-1$
	public static final String NETWORK_ERROR_KEY = decode(""); //$NON-NLS-1$
	public static final String QUOTA_EXCEEDED_KEY = decode(""); //$NON-NLS-1$
	public static final String EXPIRED_KEY = decode(""); //$NON-NLS-1$
	public static final String UNKNOWN_KEY = decode(""); //$NON-NLS-1$
	public static final String CANCELLED_KEY = decode(""); //$NON-NLS-1$

	/**
	 * getMessage puts this in front of every key before the resource lookup.
	 */
	private static final String KEY_PREFIX = decode(""); //$NON-NLS-1$

	/**
	 * Both constructors without a key fall back to DEFAULT_KEY.
	 */
	public ViewletException() {
		key = DEFAULT_KEY;
	}

	public ViewletException(String key) {
		this.key = key;
	}

	public ViewletException(Throwable cause) {
		super(cause);
		this.key = DEFAULT_KEY;
	}

	public ViewletException(String key, Throwable cause) {
		super(cause);
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	@Override
	public String getMessage() {
		// The text is looked up under KEY_PREFIX plus the key. If StringUtil finds that text
		// empty, the bare key is returned instead, so a key with no resource still gives a
		// readable message. A null key is concatenated as "null".
		String keyString = KEY_PREFIX + key;
		String text = QResourceManager.getInstance().getString(keyString);
		if (!StringUtil.isEmpty(text)) {
			return text;
		} else {
			return key;
		}
	}

	/**
	 * Gets additional details on the exception.
	 */
	public String getDetails() {
		// Details are stored apart from the key and never appear in getMessage.
		return details;
	}

	/**
	 * Sets additional details on the exception.
	 */
	public void setDetails(String details) {
		this.details = details;
	}

	private static String decode(String source) {
		char[] chars = source.toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			// Each char is XORed with one of five values chosen by index mod 5, so index 5 reuses
			// entry 0. The result is interned.
			chars[i] = (char) (chars[i] ^ (new int[]{28, 96, 2, 56, 33})[i % 5]);
		}
		return new String(chars).intern();
	}
}
