/*
 * Describes the project document type. A single instance is created at class initialisation, and
 * its constructor sets the file extension, small and large icons and description from resource
 * lookups. createDocument returns a new Project with an empty item list and no active item.
 */
package com.lorrodor.shasta.project;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.XmlContext;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Document type definition for projects.
 *
 */
public final class ProjectType extends DocumentType
{
	/**
	 * @return a new, empty project
	 */
	@Override
	public XmlContext createDocument()
	{
		return new Project();
	}

	/**
	 * Declared before the static block, so it is filled in first; the constructor reads it.
	 */
	private static final String[] strings = new String[]
	{
		unscramble("".toCharArray()),
		unscramble("".toCharArray()),
		unscramble("".toCharArray()),
		unscramble("".toCharArray())
	};

	private ProjectType()
	{
		// Index 2 is the extension, 0 and 3 the small and large icon images, and 1 the
		// description's resource key.
		setPrimaryExtension(strings[2]);
		setSmallIcon(QResourceManager.getInstance().getImage(strings[0]));
		setLargeIcon(QResourceManager.getInstance().getImage(strings[3]));
		setDescription(QResourceManager.getInstance().getString(strings[1]));
	}

	/**
	 * The instance of the project type definition.
	 */
	public static final ProjectType instance;
	static
	{
		instance = new ProjectType();
	}

	/**
	 * XORs the characters with a repeating five-value key.
	 */
	private static String unscramble(char[] chars)
	{
		// Characters are XORed in place with a key chosen by index modulo 5, so index 6 uses key
		// 46.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 34;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 105;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
