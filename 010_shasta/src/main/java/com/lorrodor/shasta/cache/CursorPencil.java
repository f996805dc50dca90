/*
 * A document type with a private constructor whose INSTANCE sets its extension, icons and key from
 * four encoded strings; createDocument returns a new SkinDefinition on each call.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class CursorPencil extends DocumentType
{
	/**
	 * Must precede INSTANCE in the source, as the constructor reads it during static
	 * initialization.
	 */
	private static final String[] keys =
	{ decode(""), decode(""), decode(""), decode("") };

	public static final CursorPencil INSTANCE = new CursorPencil();

	private CursorPencil()
	{
		setExtension(keys[0]);
		setIcon(QResourceManager.getInstance().getImage(keys[3]));
		setLargeIcon(QResourceManager.getInstance().getImage(keys[2]));
		// The key is the resource string found under keys[1], not the encoded text itself.
		setKey(QResourceManager.getInstance().getString(keys[1]));
	}

	/**
	 * @see com.lorrodor.shasta.document.DocumentType#createDocument()
	 */
	@Override
	public DocumentItem createDocument()
	{
		return new SkinDefinition();
	}

	/** String decryption helper. */
	private static String decode(String s)
	{
		// Each char is XORed with a constant chosen by index mod 5, e.g. index 6 uses 24.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
			switch (i % 5)
			{
				case 0: chars[i] = (char)(chars[i] ^ 67); break;
				case 1: chars[i] = (char)(chars[i] ^ 24); break;
				case 2: chars[i] = (char)(chars[i] ^ 62); break;
				case 3: chars[i] = (char)(chars[i] ^ 106); break;
				default: chars[i] = (char)(chars[i] ^ 102); break;
			}
		return new String(chars).intern();
	}
}
