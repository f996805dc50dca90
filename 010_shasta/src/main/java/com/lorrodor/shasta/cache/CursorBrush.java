/*
 * A document type that takes its extension, icons and key from four encoded strings and makes a
 * new ButtonTheme for each createDocument call.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class CursorBrush extends DocumentType
{
	/**
	 * Declared above INSTANCE because static fields initialize in source order, and the
	 * constructor indexes this array.
	 */
	private static final String[] keys =
	{ decode(""), decode(""), decode(""), decode("") };

	public static final CursorBrush INSTANCE = new CursorBrush();

	public CursorBrush()
	{
		setExtension(keys[1]);
		setIcon(QResourceManager.getInstance().getImage(keys[3]));
		setLargeIcon(QResourceManager.getInstance().getImage(keys[2]));
		setKey(QResourceManager.getInstance().getString(keys[0]));
	}

	/**
	 * @see com.lorrodor.shasta.document.DocumentType#createDocument()
	 */
	@Override
	public DocumentItem createDocument()
	{
		return new ButtonTheme();
	}

	/** String decryption helper. */
	private static String decode(String s)
	{
		// Each char is XORed with a constant picked by index mod 5; index 7 gives 7 % 5 = 2, so it
		// uses 125.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
			switch (i % 5)
			{
				case 0: chars[i] = (char)(chars[i] ^ 36); break;
				case 1: chars[i] = (char)(chars[i] ^ 36); break;
				case 2: chars[i] = (char)(chars[i] ^ 125); break;
				case 3: chars[i] = (char)(chars[i] ^ 72); break;
				default: chars[i] = (char)(chars[i] ^ 5); break;
			}
		return new String(chars).intern();
	}
}
