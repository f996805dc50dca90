/*
 * Declares a document type with one shared instance, set up from a private string table that the
 * static block fills before it creates that instance. The constructor sets the extension directly
 * and looks up the small icon, the large icon and the key through QResourceManager, then marks the
 * type not visible. createDocument makes no item and returns null.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class DialogSkin extends DocumentType
{
	public static DialogSkin INSTANCE;
	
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
				// The key repeats every five characters, so index 7 takes the case-2 key because 7
				// % 5 is 2.
				switch (i % 5) {
				case 0:
					key = 95;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 20;
					break;
				}
				chars[i] = (char)(c ^ key);
			}
		}
		strings = new String[data.length];
		for (int j = 0; j < data.length; ++j) {
			DialogSkin.strings[j] = new String(data[j]).intern();
		}
		// Created last, because the constructor indexes strings and needs the table filled.
		INSTANCE = new DialogSkin();
	}
	
	private DialogSkin()
	{		
		setExtension(strings[1]);
		setIcon(QResourceManager.getInstance().getImage(strings[3]));
		setLargeIcon(QResourceManager.getInstance().getImage(strings[2]));
		setKey(QResourceManager.getInstance().getString(strings[0]));
		
		setVisible(false);
	}

	@Override
	public DocumentItem createDocument()
	{
		return null;
	}
}
