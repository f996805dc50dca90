/*
 * Reads and writes a few user settings through the shared PreferenceStore: a count and two
 * directories. The directory defaults come from the temp and logs directories that AssetManager
 * provides. Keys are built once in the static block, so each getter and setter pair uses the same
 * entry. counter is public and static, and SoundFile reads it before writing and hashing.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.view.Node;

import java.io.File;

public class PathSettings
{
	private static final String countKey;
	private static final String directoryKey;
	private static final String altDirectoryKey;
	/**
	 * getAltDirectory raises this by one on each call made while LoggerFactory.stopFlag is
	 * nonzero.
	 */
	public static int counter;
	private static final String[] strings;
	// Decodes the string constants
	static
	{
		directoryKey = decode("");
		altDirectoryKey = decode("");
		countKey = decode("");
		String[] decoded = new String[2];
		decoded[0] = decode("");
		decoded[1] = decode("");
		strings = decoded;
	}

	public static int getCount()
	{
		// The count falls back to 3 when none has been stored.
		return PreferenceStore.getInstance().getIntOrDefault(countKey, 3);
	}

	public static void setCount(int value)
	{
		PreferenceStore.getInstance().setInt(countKey, value);
	}

	public static File getDirectory()
	{
		File defaultDir = AssetManager.getInstance().getTempDir();
		// An unset preference yields the temp directory's absolute path. A stored path is returned
		// as is, without checking that it exists.
		String path = PreferenceStore.getInstance().getStringOrDefault(directoryKey, defaultDir.getAbsolutePath());
		return new File(path);
	}

	public static void setDirectory(File directory)
	{
		// The absolute path is stored, so a relative File is resolved against the working
		// directory at save time.
		PreferenceStore.getInstance().setAttributeValue(directoryKey, directory.getAbsolutePath());
	}

	public static File getAltDirectory()
	{
		int count = counter;
		File defaultDir = AssetManager.getInstance().getLogsDir();
		String path = PreferenceStore.getInstance().getStringOrDefault(altDirectoryKey, defaultDir.getAbsolutePath());
		File directory = new File(path);
		// The directory is looked up regardless of the flag; only the counter update depends on
		// it.
		if (LoggerFactory.stopFlag != 0)
		{
			count++;
			counter = count;
		}
		return directory;
	}

	public static void setAltDirectory(File directory)
	{
		PreferenceStore.getInstance().setAttributeValue(altDirectoryKey, directory.getAbsolutePath());
	}

	public static boolean isNotDisabledByProperty()
	{
		String attr = System.getProperty(strings[0]);
		// Returns false only when the property is set and equals strings[1]. A missing property
		// (null) or any other value gives true.
		return !(attr != null && attr.equals(strings[1]));
	}

	/**
	 * Uses the same position-cycled XOR as the other classes, but with its own five keys.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int loop = 0; loop < chars.length; loop++)
		{
			int key;
			switch (loop % 5)
			{
			case 0 : key = 125; break;
			case 1 : key = 33; break;
			case 2 : key = 18; break;
			case 3 : key = 74; break;
			default : key = 126; break;
			}
			chars[loop] = (char) (chars[loop] ^ key);
		}
		return new String(chars).intern();
	}
}
