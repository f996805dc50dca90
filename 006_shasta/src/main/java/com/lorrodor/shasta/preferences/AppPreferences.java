/*
 * Loads one properties file from the install directory into a single shared instance, then answers
 * string and boolean lookups from it. Each getter calls loadProperties first, so the file is read
 * on the first lookup and the cached Properties object is reused after that.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.util.Flags;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Provide access to the application preferences
 */
public class AppPreferences {
	private Properties properties;

	private static AppPreferences instance = new AppPreferences();

	public static AppPreferences getInstance() {
		return instance;
	}

	private AppPreferences() {
	}

	/**
	 * Loads the preferences from the properties file
	 * 
	 * @return loaded properties (reference)
	 */
	public Properties loadProperties() {
		// The file is read at most once. Open or parse failures are swallowed, which leaves an
		// empty or partly filled object that is still cached, so later calls never retry the file.
		if (properties == null) {
			properties = new Properties();
			File propFile = new File(QSystemUtilities.getInstallDirectory(), strings[0]);
			log.debug(strings[1] + propFile.getAbsolutePath());
			FileInputStream inStream = null;
			try {
				inStream = new FileInputStream(propFile);
				properties.load(inStream);
			} catch (Exception e) {
			} finally {
				// This runs whether or not the open succeeded, so inStream may still be null here.
				StreamUtil.closeInputQuietly(inStream);
			}
		}

		// Returns the shared object itself, so any change a caller makes is seen by every later
		// getter.
		return properties;
	}

	public String getString(String key) {
		loadProperties();
		return properties.getProperty(key);
	}

	public String getStringOrDefault(String key, String defaultValue) {
		loadProperties();
		String value = properties.getProperty(key);
		// Only a missing key falls back to the default; a key that is present with an empty value
		// returns that empty value.
		if (value == null) {
			value = defaultValue;
		}
		return value;
	}

	public boolean getBoolean(String key) {
		// A missing or unparseable value reads as false.
		return getBooleanOrDefault(key, false);
	}

	public boolean getBooleanOrDefault(String key, boolean defaultValue) {
		try {
			loadProperties();
			String value = properties.getProperty(key);
			if (value == null) {
				return defaultValue;
			}

			// parseBoolean gives true only for "true" in any case. So "TRUE" gives true, while
			// "yes" or "1" give false rather than the default.
			return Boolean.parseBoolean(value);
		} catch (Exception e) {
			// Any failure while loading or reading also yields defaultValue.
			return defaultValue;
		}
	}

	public static final String propertiesFileName;

	private static final String[] strings = new String[2];
	static {
		propertiesFileName = decode(toXorChars(""));

		strings[0] = decode(toXorChars(""));
		strings[1] = decode(toXorChars(""));

		log = Flags.getLogger(decode(toXorChars("")));
	}

	private static Logger log;

	private static char[] toXorChars(String s) {
		int i = 0;
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[i] ^= 0x2e;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		int i = 0, length = chars.length;
		for (; i < length; i++) {
			// Each char is XORed with one of five values chosen by its position modulo 5, and the
			// result is interned.
			chars[i] ^= i % 5 == 0 ? 53 : i % 5 == 1 ? 68 : i % 5 == 2 ? 83 : i % 5 == 3 ? 22 : 46;
		}
		return new String(chars).intern();
	}
}
