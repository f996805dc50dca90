package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.QSoundConverter;
import com.lorrodor.yodeler.QSoundManager;

import java.util.List;

/**
 * This class represents the document type for sound files.
 */
public final class SoundFileType extends DocumentType
{
	private static final String[] resourceNames;

	/**
	 * Provides a singleton instance that can be reused.
	 */
	public static final SoundFileType INSTANCE;

	/**
	 * Initializes the document type.
	 */
	private SoundFileType()
	{
		//	set the extensions and icons
		setExtensions(readConverterExtensions());
		setIcon(QResourceManager.getInstance().getImage(resourceNames[1]));
		setLargeIcon(QResourceManager.getInstance().getImage(resourceNames[2]));

		//	set the description and enabled status
		setKey(QResourceManager.getInstance().getString(resourceNames[0]));
		setVisible(false);
	}

	/**
	 * Returns a newly created document for the type.
	 *
	 * @return A new document instance.
	 */
	@Override
	public DocumentItem createDocument()
	{
		return new SoundFile();
	}

	/**
	 * Returns the extensions for all sound converters.
	 *
	 * @return The extensions for all sound converters.
	 */
	@SuppressWarnings("unchecked")
	private String[] readConverterExtensions()
	{
		//	get the sound converters
		List<QSoundConverter> converters = QSoundManager.getInstance().getSoundConverters();

		//	create an array and loop through the list
		String[] extensions = new String[converters.size()];
		for (int index = 0; index < converters.size(); index++)
		{
			//	record the extension for the converter
			QSoundConverter converter = converters.get(index);
			extensions[index] = converter.getExtension().toUpperCase();
		}

		//	return the extensions
		return extensions;
	}

	static
	{
		String[] strings = new String[3];

		String string = "";
		char[] chars = string.toCharArray();
		for (int i = 0, m = chars.length; i < m; i++)
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 111 : (i % 5 == 1 ? 11 : (i % 5 == 2 ? 74 : (i % 5 == 3 ? 97 : 79)))));
		strings[0] = new String(chars).intern();

		string = "";
		chars = string.toCharArray();
		for (int i = 0, m = chars.length; i < m; i++)
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 111 : (i % 5 == 1 ? 11 : (i % 5 == 2 ? 74 : (i % 5 == 3 ? 97 : 79)))));
		strings[1] = new String(chars).intern();

		string = "";
		chars = string.toCharArray();
		for (int i = 0, m = chars.length; i < m; i++)
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 111 : (i % 5 == 1 ? 11 : (i % 5 == 2 ? 74 : (i % 5 == 3 ? 97 : 79)))));
		strings[2] = new String(chars).intern();

		resourceNames = strings;
		INSTANCE = new SoundFileType();
	}
}
