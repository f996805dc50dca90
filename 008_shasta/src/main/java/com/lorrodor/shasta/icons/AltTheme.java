/*
 * Describes one document type: the static block unmasks four resource names and only then builds
 * the shared INSTANCE, because the constructor reads those names to fetch the extension, small
 * icon, large icon and key through the resource manager. Each call to createDocument yields a new
 * PlainIconSet.
 */
package com.lorrodor.shasta.icons;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class AltTheme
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
			new AltTheme();
	}

	/**
	 * The constructor is private, so INSTANCE is the only object of this type; it depends on
	 * resourceNames having been filled just before it in the static block.
	 */
	private AltTheme() {

		setExtension(resourceNames[2]);

		setIcon(QResourceManager.getInstance().
			getImage(resourceNames[3]));

		setLargeIcon(QResourceManager.getInstance().
			getImage(resourceNames[1]));

		setKey(QResourceManager.getInstance().
			getString(resourceNames[0]));
	}

	public DocumentItem createDocument() {
		return new PlainIconSet();
	}

	public final static AltTheme INSTANCE;

	/**
	 * Removes the XOR mask from a string stored masked in the class.
	 */
	private static String decode(String text) {

		char[] chars = text.toCharArray();

		for (int index = 0; index < chars.length; index++) {
			int mask;

			// The mask repeats every five characters; for example, index 7 gives 7 % 5 = 2 and so
			// uses mask 12.
			switch (index % 5) {
				case 0:
					mask = 97;
					break;

				case 1:
					mask = 1;
					break;

				case 2:
					mask = 12;
					break;

				case 3:
					mask = 118;
					break;

				default:
					mask = 73;
					break;
			}

			chars[index] = (char) (chars[index] ^ mask);
		}

		// Interning makes equal results share one String object.
		return new String(chars).intern();
	}
}
