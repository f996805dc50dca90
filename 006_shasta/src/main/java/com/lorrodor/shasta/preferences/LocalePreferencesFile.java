/*
 * Rewrites a locale entry in a preferences file under the root directory so that it names a newly
 * chosen language and country. applyLocale copies the file line by line into a buffer. When a line
 * holds the locales marker, it takes the following line, rebuilds the part between its state and
 * equals markers through localizeValue, and writes the whole buffer back over the file. Failures
 * are logged rather than thrown.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.util.Flags;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Locale;

import org.apache.log4j.Logger;

public class LocalePreferencesFile {

	private File file;

	private static Logger log;

	public File getFile() {
		return file;
	}

	public LocalePreferencesFile() {
		// getFile returns this path, but applyLocale builds the same path afresh instead of
		// reading this field.
		file = new File(QSystemUtilities.getRootDir(), PROP_FILE_NAME);
	}

	public void applyLocale(Locale newLocale) {
		boolean safe = PreferenceStore.guard;

		BufferedReader br = null;
		BufferedWriter bw = null;
		boolean success = false;
		try {
			File localesPrefs = new File(QSystemUtilities.getRootDir(), PROP_FILE_NAME);

			// A missing file means nothing is written; success is still false, so the finally
			// block logs the unsuccessful warning.
			if (!localesPrefs.exists()) {
				// There is no locales prefs file
				return;
			}

			// Every line is written back with the platform line separator, so the file's original
			// line endings are not kept.
			String sep = System.getProperty(S_LINE_SEP);

			br = new BufferedReader(new FileReader(localesPrefs));

			StringBuffer sb = new StringBuffer();

			String line = null;

			while ((line = br.readLine()) != null) {
				if (line.indexOf(S_LOCALES) != -1) {
					sb.append(line);
					sb.append(sep);

					// Read next line
					String code = br.readLine();

					String sState = S_STATE, sEqual = S_EQUAL;

					int indMajor = code.indexOf(sState);
					int indMinor = code.indexOf(sEqual);

					// A line lacking either marker ends the method before anything is written,
					// which leaves the file unchanged.
					if (indMajor == -1 || indMinor == -1) {
						return;
					}

					// Only a1 + state + a2 + equals is written back, so any text after the equals
					// marker on this line is dropped.
					String a1 = code.substring(0, indMajor);
					String a2 = code.substring(indMajor + sState.length(), indMinor);

					a2 = localizeValue(a2, newLocale);

					sb.append(a1 + sState + a2 + sEqual);
					sb.append(sep);

					// Set only once a locale line has been rebuilt. A file without the marker is
					// still rewritten unchanged, but the warning is logged.
					success = true;

					if (safe) {
						sb.append(line);
						sb.append(sep);
					}
				} else {
					sb.append(line);
					sb.append(sep);
				}

				if (safe) {
					break;
				}
			}

			// FileWriter truncates the file, so the buffer must already hold every line that is to
			// be kept.
			bw = new BufferedWriter(new FileWriter(localesPrefs));
			bw.write(sb.toString());
			// Closing here flushes the text; the quiet close in finally covers paths where an
			// exception happens first.
			bw.close();

		} catch (Exception e) {
			log.warn(S_FAILED, e);
		} finally {
			if (!success) {
				log.warn(S_UNSUCCESSFUL);
			}

			StreamUtil.closeQuietly(br);
			StreamUtil.closeQuietly(bw);
		}
	}

	/**
	 * Parses <i>oldValue</i> property, resets newly selected <i>newLocale</i>
	 * and returns new locale as string in formatted representation
	 * 
	 * @param oldValue
	 *            property value
	 * @param newLocale
	 *            newly selected locale
	 * @return formatted string for properties reader which holds locales
	 *         definitions
	 */
	private String localizeValue(String oldValue, Locale newLocale) {
		boolean safe = PreferenceStore.guard;

		String s = oldValue.trim();

		// Example: for new Locale("fr", "CA"), this is the language prefix followed by "fr", and c
		// below is the country prefix followed by "CA".
		String a = LocalePreferencesFile.S_LANG_PREFIX + newLocale.getLanguage();

		if (s.indexOf(S_LANG_PREFIX) != -1) {
			// S_LANG_MATCHER is used as a regex, and only its first match on the trimmed value is
			// replaced; a value without the prefix gets the part appended after a space.
			s = s.replaceFirst(S_LANG_MATCHER, a);

			if (safe) {
				s += " " + a;
			}
		} else {
			s += " " + a;
		}

		String c = null;

		if (newLocale.getCountry().length() > 0) {
			c = LocalePreferencesFile.S_COUNTRY_PREFIX + newLocale.getCountry();
		} else {
			// With no country, c is empty. An existing country part is then removed by the
			// replacement, or a bare trailing space is appended when none existed.
			c = "";
		}

		if (s.indexOf(LocalePreferencesFile.S_COUNTRY_PREFIX) != -1) {
			s = s.replaceFirst(S_COUNTRY_MATCHER, c);

			if (safe) {
				s += " " + c;
			}
		} else {
			s += " " + c;
		}

		return s;
	}

	private static final String[] strings = new String[11];
	static {
		strings[0] = decode(toXorChars(""));
		strings[1] = decode(toXorChars(""));
		strings[2] = decode(toXorChars(""));
		strings[3] = decode(toXorChars(""));
		strings[4] = decode(toXorChars(""));
		strings[5] = decode(toXorChars(""));
		strings[6] = decode(toXorChars(""));
		strings[7] = decode(toXorChars(""));
		strings[8] = decode(toXorChars(""));
		strings[9] = decode(toXorChars(""));
		strings[10] = decode(toXorChars(""));

		log = Flags.getLogger(decode(toXorChars("")));
	}

	private static final String S_STATE = strings[9];
	private static final String S_EQUAL = strings[5];

	private static final String S_LOCALES = strings[7];
	private static final String S_LANG_MATCHER = strings[3];
	private static final String S_COUNTRY_MATCHER = strings[0];

	private static final String S_FAILED = strings[6];
	private static final String S_UNSUCCESSFUL = strings[8];
	private static final String S_LANG_PREFIX = strings[1];

	private static final String S_COUNTRY_PREFIX = strings[2];

	private static final String S_LINE_SEP = strings[10];

	private static final String PROP_FILE_NAME = strings[4];

	private static char[] toXorChars(String s) {
		int i = 0;
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[i] ^= 0xd;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		int i = 0, length = chars.length;
		for (; i < length; i++) {
			chars[i] ^= i % 5 == 0 ? 6 : i % 5 == 1 ? 71 : i % 5 == 2 ? 49 : i % 5 == 3 ? 22 : 13;
		}
		return new String(chars).intern();
	}
}
