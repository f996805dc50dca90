/*
 * A document type that sets its extension, icons and key from the resource manager using four
 * decoded strings, and creates FontIconSkin documents; a shared instance exists, though the
 * constructor is public.
 */
package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

public class ToolbarIconSet extends DocumentType
{
	private static final String[] strings = { xorDecode(""), xorDecode(""), xorDecode(""), xorDecode("") };

	/**
	 * Must follow strings: static fields initialize in text order and the constructor reads
	 * strings.
	 */
	public static final ToolbarIconSet instance = new ToolbarIconSet();

	/**
	 * strings[3] supplies the small icon, strings[1] the large icon and strings[2] the key text,
	 * each looked up through the resource manager.
	 */
	public ToolbarIconSet()
	{
		this.setExtension(strings[0]);
		this.setIcon(QResourceManager.getInstance().getImage(strings[3]));
		this.setLargeIcon(QResourceManager.getInstance().getImage(strings[1]));
		this.setKey(QResourceManager.getInstance().getString(strings[2]));
	}

	@Override
	public DocumentItem createDocument()
	{
		return new FontIconSkin();
	}

	// Decodes the obfuscated string constants
	private static String xorDecode(String string)
	{
		// XORs each char with a key chosen by i % 5 and interns the result.
		char[] chars = string.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int m;
			switch (i % 5)
			{
			case 0:
				m = 93;
				break;
			case 1:
				m = 8;
				break;
			case 2:
				m = 106;
				break;
			case 3:
				m = 73;
				break;
			default:
				m = 97;
				break;
			}
			chars[i] ^= m;
		}
		return new String(chars).intern();
	}
}
