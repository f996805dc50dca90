/*
 * Defines a hidden document type, kept as one shared instance, whose extension, icons and key come
 * from a static string table filled when the class loads; the documents it creates are plain
 * DocumentModel objects.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.ResourceManager;

public class DefaultDocumentType extends DocumentType
{
	// Fields
	private static String[] strings = new String[]
		{
			decodeTypeString("".toCharArray()),
			decodeTypeString("".toCharArray()),
			decodeTypeString("".toCharArray()),
			decodeTypeString("".toCharArray()),
		};

	/**
	 * This field must stay below the strings array: static initialisers run in textual order, so
	 * moving it above would let the constructor read a still-null table.
	 */
	public static final DefaultDocumentType instance = new DefaultDocumentType();

	// Constructors
	private DefaultDocumentType()
	{
		this.setExtensions(new String[]{strings[3]});
		this.setIcon(ResourceManager.getInstance().loadIcon(strings[2]));
		this.setLargeIcon(ResourceManager.getInstance().loadIcon(strings[0]));
		this.setKey(strings[1]);
		this.setVisible(false);
	}

	// Methods
	public DocumentItem createDocument() {return new DocumentModel();}

	private static String decodeTypeString(char[] chars)
	{
		// Each char is XORed in place with a key picked by its index modulo 5, then the result is
		// interned.
		for(int c0 = 0, len0 = chars.length; c0 < len0; c0++)
			chars[c0] ^= (c0 % 5) == 0 ? 1 : (c0 % 5) == 1 ? 11 : (c0 % 5) == 2 ? 8 : (c0 % 5) == 3 ? 13 : 114;

		return new String(chars).intern();
	}
}
