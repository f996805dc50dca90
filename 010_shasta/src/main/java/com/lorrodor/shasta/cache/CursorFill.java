/*
 * The document type CachedImage reports from getType; it takes its extension, icons and key from
 * four encoded strings and creates an empty CachedImage for each createDocument call.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class CursorFill extends DocumentType
{
	/**
	 * Kept above INSTANCE: static fields initialize in source order and the constructor reads this
	 * array.
	 */
	private static final String[] keys =
	{ decode(""), decode(""), decode(""), decode("") };

	public static final CursorFill INSTANCE = new CursorFill();

	public CursorFill()
	{
		setExtension(keys[0]);
		setIcon(QResourceManager.getInstance().getImage(keys[1]));
		setLargeIcon(QResourceManager.getInstance().getImage(keys[2]));
		setKey(QResourceManager.getInstance().getString(keys[3]));
	}

	/**
	 * @see com.lorrodor.shasta.document.DocumentType#createDocument()
	 */
	@Override
	public DocumentItem createDocument()
	{
		return new CachedImage();
	}

	/** String decryption helper. */
	private static String decode(String s)
	{
		// XORs each char with a constant picked by index mod 5; index 5 wraps to case 0 and uses
		// 6.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
			switch (i % 5)
			{
				case 0: chars[i] = (char)(chars[i] ^ 6); break;
				case 1: chars[i] = (char)(chars[i] ^ 101); break;
				case 2: chars[i] = (char)(chars[i] ^ 92); break;
				case 3: chars[i] = (char)(chars[i] ^ 105); break;
				default: chars[i] = (char)(chars[i] ^ 6); break;
			}
		return new String(chars).intern();
	}
}
