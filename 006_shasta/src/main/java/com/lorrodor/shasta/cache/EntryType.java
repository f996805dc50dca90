package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * The node type of cache entries.
 */

public class EntryType extends DocumentType {

	private static final String [] STRINGS = {
		decode (""),
		decode (""),
		decode (""),
		decode (""),
	};

	/** The only instance of this type. */
	public static final EntryType instance = new EntryType ();

	public EntryType () {

		setExtension (STRINGS [3]);
		setIcon (QResourceManager.getInstance ().getImage (STRINGS [1]));
		setLargeIcon (QResourceManager.getInstance ().getImage (STRINGS [2]));
		setKey (QResourceManager.getInstance ().getString (STRINGS [0]));

}

	/**
	 * Create a new entry of the type handled by this type.
	 *
	 * @return	A new entry.
	 */

	@Override
	public DocumentItem createDocument () {

		return (new CacheEntry ());

	}

	private static String decode (String string) {

		char [] chars = string.toCharArray ();
		for (int index = 0; index < chars.length; index ++) {

			int key;
			switch (index % 5) {

				case 0:
					key = 22;
					break;

				case 1:
					key = 18;
					break;

				case 2:
					key = 33;
					break;

				case 3:
					key = 29;
					break;

				default:
					key = 105;
					break;

			}
			chars [index] ^= key;

		}

		return (new String (chars).intern ());

	}
}
