/*
 * Describes the document type that creates ButtonSkin items: the static block unmasks four
 * resource names, then builds INSTANCE, whose constructor uses them to set the extension, small
 * icon, large icon and key. The constructor is public, so other instances can be made too, and
 * each one repeats the resource lookups.
 */
package com.lorrodor.shasta.icons;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class DefaultTheme
	extends DocumentType {

	private final static String[] resourceNames;

	static {

		String[] names = new String[4];

		names[0] = decode("");
		names[1] = decode("");
		names[2] = decode("");
		names[3] = decode("");

		resourceNames = names;
		INSTANCE =
			new DefaultTheme();
	}

	public DefaultTheme() {

		// The names are used in a different index order than in AltTheme, here 3, 0, 1, 2, so
		// their positions in the array are not interchangeable.
		setExtension(resourceNames[3]);

		setIcon(QResourceManager.getInstance().
			getImage(resourceNames[0]));

		setLargeIcon(QResourceManager.getInstance().
			getImage(resourceNames[1]));

		setKey(QResourceManager.getInstance().
			getString(resourceNames[2]));
	}

	public DocumentItem createDocument() {
		return new ButtonSkin();
	}

	public final static DefaultTheme INSTANCE;

	/**
	 * Removes the XOR mask from a string stored masked in the class.
	 */
	private static String decode(String text) {

		char[] chars = text.toCharArray();

		for (int index = 0; index < chars.length; index++) {
			int mask;

			// The mask repeats every five characters; for example, index 6 gives 6 % 5 = 1 and so
			// uses mask 54.
			switch (index % 5) {
				case 0:
					mask = 67;
					break;

				case 1:
					mask = 54;
					break;

				case 2:
					mask = 105;
					break;

				case 3:
					mask = 16;
					break;

				default:
					mask = 47;
					break;
			}

			chars[index] = (char) (chars[index] ^ mask);
		}

		return new String(chars).intern();
	}
}
