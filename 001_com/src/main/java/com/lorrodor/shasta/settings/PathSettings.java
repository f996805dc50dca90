/*
 * Static accessors for four preferences kept in PreferenceStore under keys built when the class
 * loads. Each read falls back to a default: 3 for the counter, the ResourceCache map and level
 * directories for the home and temp directories, and an empty string for the string setting.
 * Directories are stored as absolute path strings and turned back into File objects on read.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.preferences.PreferenceStore;

import java.io.File;

/**
 * Central settings.
 *
 */
public final class PathSettings {
	private static final String counterKey;
	private static final String homeDirKey;
	private static final String tempDirKey;
	private static final String stringKey;
	
	static {
		counterKey = decodeString("".toCharArray());
		homeDirKey = decodeString("".toCharArray());
		stringKey = decodeString("".toCharArray());
		tempDirKey = decodeString("".toCharArray());
	}
	
	public static int getCounter() {
		return PreferenceStore.getInstance().getIntOrDefault(counterKey, 3);
	}
	
	public static void setCounter(int value) {
		PreferenceStore.getInstance().setInt(counterKey, value);
	}
	
	/**
	 * The default path is computed on every call; a stored value, when present, replaces it.
	 */
	public static File getHomeDir() {
		File file = ResourceCache.getInstance().getMapDir();
		String path = PreferenceStore.getInstance().getStringOrDefault(homeDirKey, file.getAbsolutePath());
		return new File(path);
	}
	
	public static void setHomeDir(File file) {
		// The absolute path is stored, so a relative File is resolved against the working
		// directory at save time, not at a later read.
		PreferenceStore.getInstance().setString(homeDirKey, file.getAbsolutePath());
	}
	
	public static File getTempDir() {
		File file = ResourceCache.getInstance().getLevelDir();
		String path = PreferenceStore.getInstance().getStringOrDefault(tempDirKey, file.getAbsolutePath());
		return new File(path);
	}
	
	public static void setTempDir(File file) {
		PreferenceStore.getInstance().setString(tempDirKey, file.getAbsolutePath());
	}
	
	public static String getStringSetting() {
		return PreferenceStore.getInstance().getStringOrDefault(stringKey, "");
	}
	
	public static void setStringSetting(String value) {
		PreferenceStore.getInstance().setString(stringKey, value);
	}
	
	/**
	 * XORs each char in place with one of five keys chosen by index modulo 5, then returns the
	 * interned result.
	 */
	private static String decodeString(char[] src) {
		int len = src.length;
		for (int index = 0; index < len; ++index) {
			int key;
			switch (index % 5) {
				case 0:
					key = 0x11;
					break;
				case 1:
					key = 0x2d;
					break;
				case 2:
					key = 0x7d;
					break;
				case 3:
					key = 0x49;
					break;
				default:
					key = 0x41;
					break;
			}
			src[index] ^= key;
		}
		return new String(src).intern();
	}
}
