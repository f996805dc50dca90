/*
 * Describes the settings document type: the constructor takes its extension, icons and key from
 * resource lookups, and new documents are ButtonSkin objects. FileStore registers INSTANCE with
 * DocumentManager and finds settings files through it.
 */
package com.lorrodor.shasta.store2;

import com.lorrodor.shasta.skin.ButtonSkin;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;

/**
   File type for settings documents.
*/
public class Settings extends DocumentType
{
	private static String[] s;
	/**
	 * This block must come before INSTANCE, since static initializers run in textual order and the
	 * constructor reads s.
	 */
	static
	{
		s = new String[]
		{
			// [0]
			decode(""),

			// [1]
			decode(""),

			// [2]
			decode(""),

			// [3]
			decode("")
		};
	}

	public static final Settings INSTANCE = new Settings();

	public Settings()
	{
		setExtension(s[1]);
		setIcon(ResourceManager.getInstance().loadIcon(s[0]));
		setLargeIcon(ResourceManager.getInstance().loadIcon(s[2]));
		setKey(ResourceManager.getInstance().getString(s[3]));
	}

	@Override
	public DocumentItem createDocument()
	{
		return new ButtonSkin();
	}

	/**
	   Decodes an encoded string constant.
	*/
	private static String decode(String encoded)
	{
		char[] c = encoded.toCharArray();
		char key;
		for (int i = 0; i < c.length; i++)
		{
			switch (i % 5)
			{
				case 0: key = 62; break;
				case 1: key = 73; break;
				case 2: key = 36; break;
				case 3: key = 71; break;
				default: key = 93;
			}
			// Each character is XORed with a key that cycles every five positions.
			c[i] = (char) (c[i] ^ key);
		}

		return new String(c).intern();
	}
}
