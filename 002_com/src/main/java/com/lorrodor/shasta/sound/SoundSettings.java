/*
 * Static accessors for sound preferences. The sound and output directories are stored as absolute
 * paths in PreferenceStore and default to the ResourceCache map and level directories. A counter
 * preference defaults to 3. A separate public static counter field is shared with SoundResource
 * and is changed by getOutputDir depending on Node.globalCounter. isNormalRun checks a system
 * property against a second stored name.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.view.Node;

import java.io.File;

public class SoundSettings
{
	private static final String[] names;
	
	private static final String soundDirKey;
	private static final String outputDirKey;
	private static final String counterKey;

	/**
	 * This field is separate from the stored counter preference, which getCounter and setCounter
	 * use. SoundResource reads this field, and getOutputDir increments it.
	 */
	public static int counter;
	
	static
	{
		names = new String[]{
				new String(toXorChars("")).intern()
				, new String(toXorChars("")).intern()
			};

		soundDirKey = new String(toXorChars("")).intern();
		outputDirKey = new String(toXorChars("")).intern();
		counterKey = new String(toXorChars("")).intern();
	}

	public static int getCounter()
	{
		return PreferenceStore.getInstance().getIntOrDefault(counterKey, 3);
	}

	public static void setCounter(int counter)
	{
		PreferenceStore.getInstance().setInt(counterKey, counter);
	}

	public static File getSoundDir()
	{
		File defaultFile = ResourceCache.getInstance().getMapDir();
		// A stored path takes priority over the map directory default, and the directory does not
		// have to exist.
		String dir = PreferenceStore.getInstance().getStringOrDefault(soundDirKey, defaultFile.getAbsolutePath());
		File file = new File(dir);
		return file;
	}

	public static void setSoundDir(File file)
	{
		PreferenceStore.getInstance().setString(soundDirKey, file.getAbsolutePath());
	}

	public static File getOutputDir()
	{
		int count = counter;
		File defaultFile = ResourceCache.getInstance().getLevelDir();
		String dir = PreferenceStore.getInstance().getStringOrDefault(outputDirKey, defaultFile.getAbsolutePath());
		File file = new File(dir);
		// Each call while Node.globalCounter is nonzero raises the shared counter by one.
		if (Node.globalCounter != 0)
		{
			count++;
			counter = count;
		}
		return file;
	}

	public static void setOutputDir(File file)
	{
		PreferenceStore.getInstance().setString(outputDirKey, file.getAbsolutePath());
	}

	public static boolean isNormalRun()
	{
		String envnr = System.getProperty(names[0]);
		// True when the property is unset or holds any value other than names[1].
		return envnr == null || !envnr.equals(names[1]);
	}
	
	// Decodes a masked string literal with a repeating five-value XOR key
	private static char[] toXorChars(String raw)
	{
		char[] xorChars = raw.toCharArray();
		for (int i = 0, len = xorChars.length; i < len; ++i)
		{
			char c = xorChars[i];
			// Remainder 4 matches no case and keeps 65; for example, i = 5 gives remainder 0 and
			// key 22.
			int key = 65;
			switch (i % 5)
			{
				case 0:
					key = 22;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 46;
					break;
			}
			xorChars[i] = (char) (c ^ key);
		}
		return xorChars;
	}
}
