/*
 * Defines the single sound document type. The static block builds three resource keys and then
 * creates instance. Its constructor takes aliases from every registered sound converter's
 * extension and loads icons and a name from QResourceManager. getType hands out a fresh SoundFile.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.QSoundConverter;
import com.lorrodor.yodeler.QSoundManager;

import java.util.List;

public class SoundFormat extends DocumentType
{
	public static final SoundFormat instance;
	private static final String[] strings;
	// Decodes the string constants before the instance is created
	static
	{
		String[] decoded = new String[3];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		strings = decoded;
		// This must follow the assignment of strings. The constructor reads strings[1], and if it
		// ran earlier it would find a null array and throw a NullPointerException during class
		// initialization.
		instance = new SoundFormat();
	}

	private SoundFormat()
	{
		setAliases(getSoundConverterExtensions());
		setIcon(QResourceManager.getInstance().getImage(strings[1]));
		setAltIcon(QResourceManager.getInstance().getImage(strings[2]));
		setName(QResourceManager.getInstance().getString(strings[0]));
		// The type is created disabled.
		setEnabled(false);
	}

	@Override
	public DocumentNode getType() { return new SoundFile(); }

	private String[] getSoundConverterExtensions()
	{
		// The result has one upper-cased entry per converter, in list order; for example, abc
		// becomes ABC. An empty converter list gives an empty alias array.
		List soundConverters = QSoundManager.getInstance().getSoundConverters();
		String[] extensions = new String[soundConverters.size()];
		for (int loop = 0; loop < soundConverters.size(); loop++)
		{
			QSoundConverter converter = (QSoundConverter) soundConverters.get(loop);
			extensions[loop] = converter.getExtension().toUpperCase();
		}
		return extensions;
	}

	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int loop = 0; loop < chars.length; loop++)
		{
			int key;
			switch (loop % 5)
			{
			case 0 : key = 27; break;
			case 1 : key = 85; break;
			case 2 : key = 19; break;
			case 3 : key = 7; break;
			default : key = 23; break;
			}
			chars[loop] = (char) (chars[loop] ^ key);
		}
		return new String(chars).intern();
	}
}
