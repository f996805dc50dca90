/*
 * A document type whose constructor is private, so INSTANCE is its only object; it reads its
 * extension, icons and key from four encoded strings and creates a ToolbarStyle for each
 * createDocument call.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class CursorEraser extends DocumentType
{
	/**
	 * Must stay above INSTANCE, since the constructor reads it during static initialization.
	 */
	private static final String[] keys =
	{ decode(""), decode(""), decode(""), decode("") };

	public static final CursorEraser INSTANCE = new CursorEraser();

	/**
	 * Default constructor.
	 */
	private CursorEraser()
	{
		setExtension(keys[2]);
		setIcon(QResourceManager.getInstance().getImage(keys[0]));
		setLargeIcon(QResourceManager.getInstance().getImage(keys[1]));
		setKey(QResourceManager.getInstance().getString(keys[3]));
	}

	/**
	 * @see com.lorrodor.shasta.document.DocumentType#createDocument()
	 */
	@Override
	public DocumentItem createDocument()
	{
		return new ToolbarStyle();
	}

	/** String decryption helper. */
	private static String decode(String s)
	{
		// XORs each char with one of five constants chosen by index mod 5, e.g. index 4 uses 102.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
			switch (i % 5)
			{
				case 0: chars[i] = (char)(chars[i] ^ 45); break;
				case 1: chars[i] = (char)(chars[i] ^ 126); break;
				case 2: chars[i] = (char)(chars[i] ^ 84); break;
				case 3: chars[i] = (char)(chars[i] ^ 16); break;
				default: chars[i] = (char)(chars[i] ^ 102); break;
			}
		return new String(chars).intern();
	}
}
