/*
 * A document type with a private constructor whose INSTANCE takes its extension, icons and key
 * from four encoded strings; each createDocument call returns a new Skin.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class CursorZoom extends DocumentType
{
	/**
	 * Kept above INSTANCE so it is built before the constructor indexes it.
	 */
	private static final String[] keys =
	{ decode(""), decode(""), decode(""), decode("") };

	public static final CursorZoom INSTANCE = new CursorZoom();

	private CursorZoom()
	{
		// The extension is keys[3] used directly, while the icons come from image lookups on
		// keys[1] and keys[0].
		setExtension(keys[3]);
		setIcon(QResourceManager.getInstance().getImage(keys[1]));
		setLargeIcon(QResourceManager.getInstance().getImage(keys[0]));
		setKey(QResourceManager.getInstance().getString(keys[2]));
	}

	/**
	 * @see com.lorrodor.shasta.document.DocumentType#createDocument()
	 */
	@Override
	public DocumentItem createDocument()
	{
		return new Skin();
	}

	/** String decryption helper. */
	private static String decode(String s)
	{
		// XORs each char with a constant chosen by index mod 5, e.g. index 2 uses 21.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
			switch (i % 5)
			{
				case 0: chars[i] = (char)(chars[i] ^ 45); break;
				case 1: chars[i] = (char)(chars[i] ^ 36); break;
				case 2: chars[i] = (char)(chars[i] ^ 21); break;
				case 3: chars[i] = (char)(chars[i] ^ 40); break;
				default: chars[i] = (char)(chars[i] ^ 34); break;
			}
		return new String(chars).intern();
	}
}
