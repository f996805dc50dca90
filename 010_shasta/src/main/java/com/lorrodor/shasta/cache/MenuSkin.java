/*
 * Declares the document type whose createDocument returns a new ComponentStyle, with one shared
 * instance that the static block builds once its string table is filled. The constructor sets the
 * extension and looks up the small icon, the large icon and the key through QResourceManager.
 * ResourceCache registers this type, loads the cached sheet with it and uses it to scan for
 * further sheets.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class MenuSkin extends DocumentType
{
	public static final MenuSkin INSTANCE;
	
	private static final String[] strings;
	
	static {
		final char[][] data = new char[4][];
		data[0] = "".toCharArray();
		data[1] = "".toCharArray();
		data[2] = "".toCharArray();
		data[3] = "".toCharArray();
		// Decodes the obfuscated string table.
		for (final char[] chars : data) {
			for (int n = chars.length, i = 0; n > i; ++i) {
				final char c = chars[i];
				final int key;
				// The key for each character depends on its index modulo 5; index 9 takes the
				// default key.
				switch (i % 5) {
				case 0:
					key = 122;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 96;
					break;
				}
				chars[i] = (char)(c ^ key);
			}
		}
		strings = new String[data.length];
		for (int j = 0; j < data.length; ++j) {
			MenuSkin.strings[j] = new String(data[j]).intern();
		}
		// Must come after the loop above, because the constructor reads strings.
		INSTANCE = new MenuSkin();
	}
		
	private MenuSkin()
	{		
		setExtension(strings[1]);
		setIcon(QResourceManager.getInstance().getImage(strings[3]));
		setLargeIcon(QResourceManager.getInstance().getImage(strings[0]));
		setKey(QResourceManager.getInstance().getString(strings[2]));
	}

	@Override
	public DocumentItem createDocument()
	{
		return new ComponentStyle();
	}
}
