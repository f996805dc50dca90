package com.lorrodor.shasta.database;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Custom document type used to restrict input of a color value.
 */
public class CharFilterDocument extends PlainDocument {

	/** The owning color field. */
	final ColorField host;

	/** Valid characters. */
	private static String allowedChars;

	static {
		allowedChars = decodeChars("");
	}

	/**
	 * Constructor used to specify the owning color field.
	 *
	 * @param host
	 *            the owning color field
	 */
	protected CharFilterDocument(ColorField host) {
		super();
		this.host = host;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (offs + str.length() > 7) {
			host.toolkit.beep();
			return;
		}

		for (int i = 0; i < str.length(); i++) {
			if (!isAllowedChar(offs + i, str.charAt(i))) {
				host.toolkit.beep();
				return;
			}
		}
		super.insertString(offs, str, a);
	}

	/**
	 * Checks if the given character is allowed in the given position.
	 *
	 * @param position
	 *            the position of the character
	 * @param c
	 *            the character
	 * @return <code>true</code> if allowed, <code>false</code> otherwise.
	 */
	protected boolean isAllowedChar(int position, char c) {

		if (position == 0 && c == '#') {
			return true;
		}

		return allowedChars.indexOf(c) != -1;
	}

	/**
	 * De-obfuscation method.
	 *
	 * @param text
	 *            the obfuscated text
	 *
	 * @return the decoded string
	 */
	private static String decodeChars(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] ^= (i % 5 == 0 ? 91 : (i % 5 == 1 ? 116 : (i % 5 == 2 ? 85 : (i % 5 == 3 ? 68 : 9))));
		}
		return new String(chars).intern();
	}
}
