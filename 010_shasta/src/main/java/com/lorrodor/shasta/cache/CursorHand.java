/*
 * A document type with a private constructor, so INSTANCE is its sole object; it draws its
 * extension, icons and key from four encoded strings and makes a MenuStyle for each createDocument
 * call.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class CursorHand extends DocumentType
{
	private static final String[] keys =
	{ decode(""), decode(""), decode(""), decode("") };

	/**
	 * Declared after keys so the array exists when this constructor runs.
	 */
	public static final CursorHand INSTANCE = new CursorHand();

	private CursorHand()
	{
		setExtension(keys[2]);
		setIcon(QResourceManager.getInstance().getImage(keys[1]));
		setLargeIcon(QResourceManager.getInstance().getImage(keys[3]));
		setKey(QResourceManager.getInstance().getString(keys[0]));
	}

	/**
	 * @see com.lorrodor.shasta.document.DocumentType#createDocument()
	 */
	@Override
	public DocumentItem createDocument()
	{
		return new MenuStyle();
	}

	/** String decryption helper. */
	private static String decode(String s)
	{
		// Index mod 5 picks the XOR constant; index 3 uses 90, and index 8 wraps to the same case.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
			switch (i % 5)
			{
				case 0: chars[i] = (char)(chars[i] ^ 39); break;
				case 1: chars[i] = (char)(chars[i] ^ 85); break;
				case 2: chars[i] = (char)(chars[i] ^ 114); break;
				case 3: chars[i] = (char)(chars[i] ^ 90); break;
				default: chars[i] = (char)(chars[i] ^ 13); break;
			}
		return new String(chars).intern();
	}
}
