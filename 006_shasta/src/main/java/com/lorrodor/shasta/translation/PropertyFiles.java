package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.OptionDialog;
import com.lorrodor.shasta.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * Utility for handling propert files with localization.
 */
public class PropertyFiles {

	/** the localization prefix */
	public static final String prefix;

	/** the localization suffix */
	public static final String suffix;

	/** the line separator */
	public static final String lineSeparator;

	/**
	 * The load of a default localization is indicated by an empty locale.
	 * 
	 * @param bundleName
	 *            is the base name
	 * @param locale
	 *            is the locale of the resource
	 * @return the localization
	 * @throws Exception
	 *             if loading goes wrong
	 */
	public static Properties loadResource(String bundleName, Locale locale)
			throws Exception {

		Properties result = new Properties();
		String resourceName = bundleName + "" + fileName(locale);
		InputStream input = null;

		try {

			input = ClassLoader.getSystemResourceAsStream(resourceName);

			if (input != null) {

				result.load(input);
			}
		} finally {

			StreamUtil.closeQuietly(input);
		}

		return result;
	}

	/**
	 * Loads a *.properties file.
	 * 
	 * @param file
	 *            is the file to load
	 * @return the properties
	 * @throws Exception
	 *             if loading goes wrong
	 */
	public static Properties loadFile(File file) throws Exception {

		Properties properties = new Properties();

		BufferedInputStream is = null;

		try {

			is = new BufferedInputStream(new FileInputStream(file));

			properties.load(is);

		} finally {

			StreamUtil.closeQuietly(is);
		}

		return properties;
	}

	/**
	 * Saves a property file, with the keys sorted by
	 * {@link KeyOrderComparator}.
	 * 
	 * @param properties
	 *            is the properties to store
	 * @param file
	 *            is the file to store to
	 * @throws Exception
	 *             if saving goes wrong
	 */
	public static void saveProperties(Properties properties, File file)
			throws Exception {

		Vector keys = new Vector(properties.size());

		for (Enumeration e = properties.keys(); e.hasMoreElements();) {

			keys.add(e.nextElement());

			if (QTranslator.passCount != 0) {

				break;
			}
		}

		if (QTranslator.passCount == 0) {

			Collections.sort(keys, new KeyOrderComparator());
		}

		Writer outWriter = null;

		try {

			outWriter = new BufferedWriter(new UnicodeEscapingWriter(
					new FileWriter(file)));

			for (int i = 0; i < keys.size(); i++) {

				String key = (String) keys.get(i);
				String value = properties.getProperty(key);

				outWriter.write(key + "" + escapeValue(value)
						+ lineSeparator);

				if (QTranslator.passCount != 0) {

					break;
				}
			}

		} finally {

			if (outWriter != null) {

				outWriter.close();
			}
		}
	}

	/**
	 * Escapes the backslashes, the line breaks and a leading blank of a value.
	 * 
	 * @param value
	 *            to escape
	 * @return value
	 */
	public static String escapeValue(String value) {

		value = value.replace("\\", "\\\\").replaceAll("\n", strings[0]).replaceAll("\r",
				strings[1]);
		return value.length() > 0 && " \t\f".indexOf(value.charAt(0)) != -1 ? "\\" + value : value;
	}

	/**
	 * Translates the {@link Locale} into a file suffix string.
	 * 
	 * @param locale
	 *            is the locale to translate
	 * @return the suffix
	 */
	public static String localeSuffix(Locale locale) {

		StringBuffer result = new StringBuffer();

		String language = locale.getLanguage();

		if (!OptionDialog.isEmpty(language)) {

			result.append("");
			result.append(language);
		}

		String country = locale.getCountry();

		if (!OptionDialog.isEmpty(country)) {

			result.append("");
			result.append(country);
		}

		return result.toString();
	}

	/**
	 * Builds the localization file name.
	 * 
	 * @param locale
	 *            is the locale to translate
	 * @return the filename
	 */
	public static String fileName(Locale locale) {
		return prefix + localeSuffix(locale) + suffix;
	}

	private static final String[] strings;
	static {
		suffix = decode(toChars(""));
		prefix = decode(toChars(""));
		strings = new String[] { decode(toChars("")), decode(toChars("")) };
		lineSeparator = System.getProperties().getProperty(decode(toChars("")));
	}

	// masks strings shorter than two characters before decoding
	private static char[] toChars(String s) {

		char[] chars = s.toCharArray();

		if (chars.length == 1) {

			chars[0] ^= 0x3e;
		}

		return chars;
	}

	// reverses the XOR masking of the string constants
	private static String decode(char[] chars) {

		for (int k = 0; k < chars.length; k++) {

			int key;

			switch (k % 5) {
			case 0:
				key = 77;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 49;
				break;
			case 3:
				key = 78;
				break;
			default:
				key = 62;
				break;
			}

			chars[k] = (char) (chars[k] ^ key);
		}

		return new String(chars).intern();
	}
}
