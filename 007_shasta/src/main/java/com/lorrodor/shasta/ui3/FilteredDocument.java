package com.lorrodor.shasta.ui3;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class FilteredDocument extends PlainDocument {
	private static final long serialVersionUID = -3602849244968777623L;

	/**the allowed chars */
	private static final String allowedChars = fromKeyChars("".toCharArray());
	final ColorTextField owner;

	/**Creates a filtered plain document
	 * @param owner the color text field */
	protected FilteredDocument(final ColorTextField owner) {
		super();
		this.owner = owner;
	}

	/**
	 * @see javax.swing.text.PlainDocument#insertString(int, String, AttributeSet)
	 */
	@Override
	public void insertString(final int offset, final String string, final AttributeSet attributes) throws BadLocationException {
		if (offset + string.length() > 7) {
			owner.toolkit.beep();
			return;
		}
		for (int i = 0; i < string.length(); i++)
			if (!isAllowedChar(offset + i, string.charAt(i))) {
				owner.toolkit.beep();
				return;
			}
		super.insertString(offset, string, attributes);
	}

	/**
	 * @return whether the character is a leading pound or one of the allowed chars
	 * @param offset the offset of the insertion
	 * @param ch the character to be inserted
	 */
	protected boolean isAllowedChar(final int offset, final char ch) {
		boolean isPound = offset == 0 && ch == '#';
		boolean isHex = allowedChars.indexOf(ch) != -1;
		return isPound || isHex;
	}

	private static String fromKeyChars(char ac[]) {
		char ac1[] = ac;
		int i = 0;
		for (int j = ac.length; i < j; i++)
			ac1[i] ^= (i % 5 == 0 ? 75 : i % 5 == 1 ? 81 : i % 5 == 2 ? 3
					: i % 5 == 3 ? 98 : 69);

		return (new String(ac1)).intern();
	}
}
