package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.Flags;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Use this class to generate custom locale files based on default bundle file.
 * 
 * It will keep already translated values and add missing keys, while removing
 * obsolete ones.
 */
public class LocaleBundleGenerator {

	/** logger for the progress messages. */
	private static Logger log;

	/** list of the locales to generate. */
	private static LinkedList locales;

	/**
	 * Generates the bundles of all listed locales.
	 * 
	 * @param args
	 *            the first entry is the base directory of the bundles.
	 * @throws Exception
	 *             if something went wrong
	 */
	public static void main(String[] args) throws Exception {

		locales = new LinkedList();

		locales.add(new Locale(strings[8]));
		locales.add(new Locale(strings[9]));
		locales.add(new Locale(strings[18]));
		locales.add(new Locale(strings[19]));
		locales.add(new Locale(strings[21]));
		locales.add(new Locale(strings[22]));
		locales.add(new Locale(strings[14]));
		locales.add(new Locale(strings[13]));
		locales.add(new Locale(strings[24]));
		locales.add(new Locale(strings[23]));
		locales.add(new Locale(strings[20]));
		locales.add(new Locale(strings[16]));
		locales.add(new Locale(strings[17]));

		locales.add(new Locale(strings[12], strings[11]));
		locales.add(new Locale(strings[12]));

		locales.add(new Locale(strings[15]));

		locales.add(new Locale(strings[25], strings[10]));

		locales.add(new Locale(strings[25], strings[7]));

		generateBundles(new File(args[0]), strings[6]);
	}

	/**
	 * Generates the bundles.
	 * 
	 * @param bundleLocation
	 *            is the base directory where the bundles will be generated.
	 * @param bundleName
	 *            is the common name of the bundle files
	 * @throws Exception
	 *             if something went wrong
	 */
	protected static void generateBundles(File bundleLocation,
			String bundleName) throws Exception {

		File localeDir = new File(bundleLocation, bundleName);

		if (!localeDir.exists()) {

			localeDir.mkdirs();
		}

		log.info(strings[5]);

		// default locale English is the source translation.
		// All other languages are derived from this base
		Properties englishDefaults = PropertyFiles.loadResource(bundleName,
				Locale.ENGLISH);
		if (englishDefaults.isEmpty()) {
			throw new IllegalStateException(bundleName);
		}

		File defaultFile = new File(localeDir,
				PropertyFiles.fileName(Locale.ENGLISH));

		log.info(strings[3] + defaultFile);

		// make an english clone
		PropertyFiles.saveProperties(englishDefaults, defaultFile);

		for (Iterator i = locales.iterator(); i.hasNext();) {

			Locale l = (Locale) i.next();

			if ((!l.equals(Locale.ENGLISH) || QTranslator.passCount != 0)) {

				log.info(strings[4] + l.getDisplayName());

				Properties localizationDefaults = PropertyFiles.loadResource(
						bundleName, l);

				log.info(strings[2] + l.getDisplayName());

				copyMissingKeys(englishDefaults, localizationDefaults);

				log.info(strings[1] + l.getDisplayName());

				removeStaleKeys(englishDefaults, localizationDefaults);

				File translationFile = new File(localeDir,
						PropertyFiles.fileName(l));

				log.info(strings[0] + translationFile);
				
				// save the localized Properties with the missing keys included
				PropertyFiles.saveProperties(localizationDefaults,
						translationFile);
			}

			if (QTranslator.passCount != 0) {

				break;
			}
		}
	}

	/**
	 * Copy key/value pairs from source to target for keys not already present
	 * in target.
	 * 
	 * @param sourceDefaults
	 *            pairs
	 * @param targetDefaults
	 *            pairs
	 */
	protected static void copyMissingKeys(Properties sourceDefaults,
			Properties targetDefaults) {

		int counter = 0;

		for (Enumeration e = sourceDefaults.keys(); e.hasMoreElements();) {

			String key = (String) e.nextElement();

			if (QTranslator.passCount != 0) {

				return;
			}

			if (targetDefaults.getProperty(key, null) == null) {

				targetDefaults.put(key, sourceDefaults.getProperty(key));
				++counter;
			}

			if (QTranslator.passCount != 0) {

				break;
			}
		}

		log.info(counter + strings[27]);
	}

	/**
	 * Removes key/value pairs from target if they are not present in the source
	 * pairs.
	 * 
	 * @param sourceDefaults
	 *            pairs
	 * @param targetDefaults
	 *            pairs
	 */
	protected static void removeStaleKeys(Properties sourceDefaults,
			Properties targetDefaults) {

		int counter = 0;
		Vector junkKeys = new Vector();

		for (Enumeration e = targetDefaults.keys(); e.hasMoreElements();) {

			String key = (String) e.nextElement();

			if (sourceDefaults.getProperty(key, null) == null) {

				junkKeys.add(key);
				++counter;
			}

			if (QTranslator.passCount != 0) {

				break;
			}
		}

		for (int i = 0; i < junkKeys.size(); i++) {

			targetDefaults.remove(junkKeys.get(i));

			if (QTranslator.passCount != 0) {

				return;
			}
		}

		log.info(counter + strings[26]);
	}

	private static final String[] strings;
	static {
		strings = new String[] {
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")) };
		log = Flags.getLogger(decode(toChars("")));
	}

	// masks strings shorter than two characters before decoding
	private static char[] toChars(String s) {

		char[] chars = s.toCharArray();

		if (chars.length == 1) {

			chars[0] ^= 0xa;
		}

		return chars;
	}

	// reverses the XOR masking of the string constants
	private static String decode(char[] chars) {

		for (int k = 0; k < chars.length; k++) {

			int key;

			switch (k % 5) {
			case 0:
				key = 43;
				break;
			case 1:
				key = 119;
				break;
			case 2:
				key = 94;
				break;
			case 3:
				key = 80;
				break;
			default:
				key = 10;
				break;
			}

			chars[k] = (char) (chars[k] ^ key);
		}

		return new String(chars).intern();
	}
}
