/*
 * An IconSet whose root element name is its own unmasked constant and whose document type is
 * ModuleFactory's shared INSTANCE.
 */
package com.lorrodor.shasta.icons;

import com.lorrodor.shasta.document.DocumentType;

public class ShadedIconSet
	extends IconSet {

	private final static String root;

	static {

		root = decode("");
	}

	protected String rootElementName() {
		return root;
	}

	public DocumentType getType() {
		return ModuleFactory.INSTANCE;
	}

	/**
	 * Removes the XOR mask from a string stored masked in the class.
	 */
	private static String decode(String text) {

		char[] chars = text.toCharArray();

		for (int index = 0; index < chars.length; index++) {
			int mask;

			// Index 8 gives 8 % 5 = 3, for example, and so uses mask 94.
			switch (index % 5) {
				case 0:
					mask = 126;
					break;

				case 1:
					mask = 15;
					break;

				case 2:
					mask = 103;
					break;

				case 3:
					mask = 94;
					break;

				default:
					mask = 64;
					break;
			}

			chars[index] = (char) (chars[index] ^ mask);
		}

		return new String(chars).intern();
	}
}
