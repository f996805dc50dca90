/*
 * Declares the document type whose createDocument returns a new ImageTheme, with one shared
 * instance that the static block builds after filling its string table. The constructor sets the
 * extension and looks up the small icon, the large icon and the key through QResourceManager.
 * ResourceCache registers this type, loads the cached script with it and uses it to scan for
 * further scripts.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class ToolbarSkin extends DocumentType
{
	public static final ToolbarSkin INSTANCE;
	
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
				// The key cycles with the character index, so index 8 takes the case-3 key because
				// 8 % 5 is 3.
				switch (i % 5) {
				case 0:
					key = 96;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 46;
					break;
				}
				chars[i] = (char)(c ^ key);
			}
		}
		strings = new String[data.length];
		for (int j = 0; j < data.length; ++j) {
			ToolbarSkin.strings[j] = new String(data[j]).intern();
		}
		// Kept last, because the constructor reads strings and needs every entry set.
		INSTANCE = new ToolbarSkin();
	}
		
	private ToolbarSkin()
	{		
		setExtension(strings[2]);
		setIcon(QResourceManager.getInstance().getImage(strings[0]));
		setLargeIcon(QResourceManager.getInstance().getImage(strings[3]));
		setKey(QResourceManager.getInstance().getString(strings[1]));
	}

	@Override
	public DocumentItem createDocument()
	{
		return new ImageTheme();
	}
}
