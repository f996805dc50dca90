/*
 * A singleton document type whose private constructor sets the extension, small and large icons
 * and key from the resource manager using four decoded strings, and whose createDocument produces
 * a new NormalIconState.
 */
package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

public class ListIconSet extends DocumentType
{
	private static final String[] strings = { xorDecode(""), xorDecode(""), xorDecode(""), xorDecode("") };

	/**
	 * Declared after strings because static fields initialize in text order; the constructor reads
	 * strings, which must already be set.
	 */
	public static final ListIconSet instance = new ListIconSet();

	private ListIconSet()
	{
		this.setExtension(strings[0]);
		this.setIcon(QResourceManager.getInstance().getImage(strings[3]));
		this.setLargeIcon(QResourceManager.getInstance().getImage(strings[1]));
		this.setKey(QResourceManager.getInstance().getString(strings[2]));
	}

	@Override
	public DocumentItem createDocument()
	{
		return new NormalIconState();
	}

	// Decodes the obfuscated string constants
	private static String xorDecode(String string)
	{
		// XORs each char with a key picked by position modulo 5, then interns the result.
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
				m = 11;
				break;
			case 2:
				m = 81;
				break;
			case 3:
				m = 101;
				break;
			default:
				m = 35;
				break;
			}
			chars[i] ^= m;
		}
		return new String(chars).intern();
	}
}
