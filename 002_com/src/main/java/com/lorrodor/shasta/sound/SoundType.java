/*
 * Defines the single sound document type. The static block first builds three resource names and
 * then creates the one instance. Its constructor takes the extensions from the registered sound
 * converters and the icons and key from QResourceManager. The type is created hidden, and
 * createDocument returns a new SoundResource with no file set.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.QSoundConverter;
import com.lorrodor.yodeler.QSoundManager;

import java.util.List;

public class SoundType extends DocumentType
{
	public static final SoundType instance;
	
	private static final String[] names2;

	static
	{
		names2 = new String[]
		{
			new String(toXorChars("")).intern()
			, new String(toXorChars("")).intern()
			, new String(toXorChars("")).intern()
		};
		// Must come after names2 is filled, because the constructor reads names2.
		instance = new SoundType();
	}

	private SoundType()
	{
		setExtensions(getConverterExtensions());
		setIcon(QResourceManager.getInstance().getImage(names2[2]));
		setLargeIcon(QResourceManager.getInstance().getImage(names2[0]));
		setKey(QResourceManager.getInstance().getString(names2[1]));
		setVisible(false);
	}

	@Override
	public DocumentItem createDocument()
	{
		return new SoundResource();
	}

	private String[] getConverterExtensions()
	{
		List<?> sc = QSoundManager.getInstance().getSoundConverters();
		// Produces one upper-cased extension per converter, in list order; with no converters the
		// type gets an empty array.
		String[] ret = new String[sc.size()];
		for (int i = 0; i < sc.size(); i++)
			ret[i] = ((QSoundConverter) sc.get(i)).getExtension().toUpperCase();
		return ret;
	}

	// Decodes a masked string literal with a repeating five-value XOR key
	private static char[] toXorChars(String raw)
	{
		char[] xorChars = raw.toCharArray();
		for (int i = 0, len = xorChars.length; i < len; ++i)
		{
			char c = xorChars[i];
			// Remainder 4 matches no case and keeps 100; for example, i = 8 gives remainder 3 and
			// key 35.
			int key = 100;
			switch (i % 5)
			{
				case 0:
					key = 77;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 35;
					break;
			}
			xorChars[i] = (char) (c ^ key);
		}
		return xorChars;
	}
}
