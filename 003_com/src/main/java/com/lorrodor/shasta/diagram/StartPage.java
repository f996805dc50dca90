/*
 * Registers the start page as a document type with one shared instance. Its type id, icons and
 * display name are resolved through QResourceManager from a string table built once at class load,
 * and it offers no descriptor.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

public class StartPage extends DocumentType 
{
	public static StartPage instance;

	private final static String[] strings;
	static
	{
		// Each pass fills one slot of the table in the order 0, 1, 2, 3, and the loop leaves after
		// slot 3.
		String[] temp = new String[4]; int i = -1; String x = "";
		while (true)
		{
			char[] chars = x.toCharArray();
			for (int c = 0, len = chars.length; c < len; c++)
			{
				switch(c % 5) 
				{
					case 0: chars[c] = (char)(chars[c] ^ 0x1F); break;
					case 1: chars[c] = (char)(chars[c] ^ 0x79); break;
					case 2: chars[c] = (char)(chars[c] ^ 0x27); break;
					case 3: chars[c] = (char)(chars[c] ^ 0x15); break;
					default: chars[c] = (char)(chars[c] ^ 0x34); break;
				}
			}
			switch(i) 
			{
				case 0: temp[1] = new String(chars).intern(); x = ""; i = 1; continue;
				case 1: temp[2] = new String(chars).intern(); x = ""; i = 2; continue;
				case 2: temp[3] = new String(chars).intern(); break;
				default: temp[0] = new String(chars).intern(); x = ""; i = 0; continue;
			}
			break;
		}

		strings = temp;
		// The instance must be created after the table is assigned, because the constructor reads
		// it.
		instance = new StartPage();
	}

	private StartPage()
	{
		setTypeId(strings[2]);
		setIcon(QResourceManager.getInstance().getImage(strings[0]));
		setLargeIcon(QResourceManager.getInstance().getImage(strings[3]));
		setDisplayName(QResourceManager.getInstance().getString(strings[1]));
	}

	@Override
	public DocumentItem getDescriptor() 
	{
		return null;
	}
}
