/*
 * An IconSet whose root element name comes from its own unmasked constant and whose type is
 * AltTheme's shared instance, which in turn creates PlainIconSet objects.
 */
package com.lorrodor.shasta.icons;

import com.lorrodor.shasta.document.DocumentType;

public class PlainIconSet
	extends IconSet {

	private final static String root;

	static {

		root = decode("");
	}

	protected String rootElementName() {
		return root;
	}

	public DocumentType getType() {
		return AltTheme.INSTANCE;
	}

	/**
	 * Removes the XOR mask from a string stored masked in the class.
	 */
	private static String decode(String text) {

		char[] chars = text.toCharArray();

		for (int index = 0; index < chars.length; index++) {
			int mask;

			// Index 3 gives 3 % 5 = 3, for example, and so uses mask 29.
			switch (index % 5) {
				case 0:
					mask = 17;
					break;

				case 1:
					mask = 38;
					break;

				case 2:
					mask = 30;
					break;

				case 3:
					mask = 29;
					break;

				default:
					mask = 61;
					break;
			}

			chars[index] = (char) (chars[index] ^ mask);
		}

		return new String(chars).intern();
	}
}
