/*
 * A singleton document type that sets its extension, icons and key from the resource manager and
 * creates ComponentSkin documents; its strings array is indexed differently from the sibling
 * types.
 */
package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

public class TreeIconSet extends DocumentType
{
	private static final String[] strings = { xorDecode(""), xorDecode(""), xorDecode(""), xorDecode("") };

	/**
	 * Declared after strings so the array is initialized before the constructor reads it.
	 */
	public static final TreeIconSet instance = new TreeIconSet();

	private TreeIconSet()
	{
		// Here strings[2] is the small icon, strings[3] the large icon and strings[1] the key,
		// unlike ListIconSet's order.
		this.setExtension(strings[0]);
		this.setIcon(QResourceManager.getInstance().getImage(strings[2]));
		this.setLargeIcon(QResourceManager.getInstance().getImage(strings[3]));
		this.setKey(QResourceManager.getInstance().getString(strings[1]));
	}

	@Override
	public DocumentItem createDocument()
	{
		return new ComponentSkin();
	}

	// Decodes the obfuscated string constants
	private static String xorDecode(String string)
	{
		// Position-cycled XOR over five keys, then interned.
		char[] chars = string.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int m;
			switch (i % 5)
			{
			case 0:
				m = 46;
				break;
			case 1:
				m = 28;
				break;
			case 2:
				m = 120;
				break;
			case 3:
				m = 6;
				break;
			default:
				m = 20;
				break;
			}
			chars[i] ^= m;
		}
		return new String(chars).intern();
	}
}
