/*
 * Holds one shared SettingsManager that reads a UserSettings record on first request from an
 * encrypted file in the platform data directory. When that record is not marked enabled, it cuts
 * the LocaleManager's supported locales down to the ones the record lists. Reading and writing
 * both go through one static CipherStreams built from an entry of the string table, so files
 * written by main can be read back by loadSettings. main writes a fixed series of such files into
 * a directory given on the command line. Every text constant comes from a table filled at class
 * load, which must exist before the logger and cipher are built.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.util.CipherStreams;
import com.lorrodor.shasta.util.LoggingSetup;
import com.lorrodor.shasta.util.Platform;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Singleton access to user settings
 */
public class SettingsManager {

	/**
	 * Cached result of loadSettings; it stays null after a failed load, so the next getSettings
	 * call tries the file again.
	 */
	private UserSettings settings;

	/**
	 * Assigned in the static block at the end of the class, after strings, logger and key exist.
	 */
	private static SettingsManager instance;

	public static SettingsManager getInstance() {
		return SettingsManager.instance;
	}

	private SettingsManager() {
	}

	/**
	 * Loads on the first call and caches the result; nothing is synchronized, so concurrent first
	 * calls can each run loadSettings and the later assignment wins.
	 */
	public UserSettings getSettings() {
		if (this.settings == null) {
			this.settings = loadSettings();
		}
		return this.settings;
	}

	private UserSettings loadSettings() {
		// Copy of the shared UserSettings.state taken before loading, because settings.load can
		// change that field; the branches below are described for a value of 0.
		int i8 = UserSettings.state;
		UserSettings settings = new UserSettings();
		File file = new File(Platform.getDataDir(), strings[0]);
		FileInputStream fis = null;
		InputStream in = null;
		try {
			fis = new FileInputStream(file);
			in = SettingsManager.key.openDecryptingStream(fis);
			settings.load(in);
		} catch (Exception ex) {
			// Any failure, such as a missing file, bad cipher data or an unparsable position, logs
			// a fixed message and yields null, which leaves the cache empty.
			SettingsManager.logger.error(strings[1]);
			return null;
		} finally {
			// Both streams are closed here; UserSettings.load has already closed the decrypting
			// one as well.
			StreamUtils.closeInputQuietly(fis);
			StreamUtils.closeInputQuietly(in);
		}

		// An enabled record keeps every supported locale; otherwise the supported list is cut down
		// to the record's locales.
		if (!settings.isEnabled()) {
			LinkedList locs = settings.getLocales();
			LinkedList ll = new LinkedList();
			// Removals below act on the list LocaleManager returns, not on a list built here.
			LinkedList locales = LocaleManager.getInstance().getSupportedLocales();
			Iterator itr = locales.iterator();
			boolean match = false;
			boolean checked;
			// Collect the supported locales that the settings do not list
			while (true) {
				if (itr.hasNext()) {
					Locale locale = (Locale) itr.next();
					// With state 0, each supported locale missing from the record goes into ll;
					// for example, supported [en, de, fr] with record [de] gives ll = [en, fr].
					match = locs.contains(locale);
					if (i8 != 0) {
						checked = true;
						break;
					}
					if (!match) {
						ll.add(locale);
					}
					if (i8 == 0) {
						continue;
					}
				}
				// Removals run in a second pass over ll rather than while iterating locales, since
				// removing from a LinkedList during its own iteration makes the iterator throw
				// ConcurrentModificationException.
				itr = ll.iterator();
				checked = false;
				break;
			}
			// Remove them, then make sure the default and current locales are still supported
			while (true) {
				if (checked) {
					localeChecks: {
						if (match) {
							locales.remove(itr.next());
							if (i8 != 0) {
								break localeChecks;
							}
							if (i8 == 0) {
								checked = false;
								continue;
							}
						}
						// If the default locale was removed, the first locale in the record
						// becomes the default; in the example an en default becomes de.
						if (!locales.contains(LocaleManager.getInstance().getDefaultLocale())) {
							LocaleManager.getInstance().setDefaultLocale((Locale) locs.getFirst());
						}
					}
					// The current locale gets the same check, after the default.
					if (!locales.contains(LocaleManager.getInstance().getCurrentLocale())) {
						LocaleManager.getInstance().setCurrentLocale((Locale) locs.getFirst());
					}
					return settings;
				}
				// match is recomputed from ll on each round; in the example en and then fr are
				// removed, leaving supported = [de].
				match = itr.hasNext();
				checked = true;
			}
		}
		return settings;
	}

	/**
	 * Writes encrypted settings files for a fixed set of entries into the given directory.
	 */
	public static void main(String[] args) throws Exception {
		// Expects exactly one argument, the output directory; otherwise it prints a usage text and
		// writes nothing.
		if (args.length != 1) {
			System.out.println(strings[28]);
			return;
		}

		// The directory is not created here; FileOutputStream throws FileNotFoundException if it
		// does not exist.
		File outDir = new File(args[0]);

		// Position, Folder, Title, Source, Locales
		writeSettingsFile(outDir, 4, strings[36], strings[27], strings[47], strings[2]);
		writeSettingsFile(outDir, 8, strings[33], strings[40], strings[16], strings[2]);
		writeSettingsFile(outDir, 9, strings[23], strings[7], strings[43], strings[58]);

		writeSettingsFile(outDir, 10, strings[32], strings[42], strings[10], strings[19]);

		writeSettingsFile(outDir, 11, strings[57], strings[54], strings[31], strings[2]);
		writeSettingsFile(outDir, 13, strings[18], strings[20], strings[44], strings[2]);
		writeSettingsFile(outDir, 14, strings[46], strings[37], strings[45], strings[2]);
		writeSettingsFile(outDir, 15, strings[66], strings[41], strings[11], strings[2]);
		writeSettingsFile(outDir, 17, strings[21], strings[60], strings[52], strings[2]);
		writeSettingsFile(outDir, 18, strings[39], strings[50], strings[34], strings[2]);
		writeSettingsFile(outDir, 21, strings[29], strings[26], strings[6], strings[2]);
		writeSettingsFile(outDir, 22, strings[62], strings[67], strings[59], strings[2]);
		writeSettingsFile(outDir, 23, strings[30], strings[55], strings[64], strings[2]);
		writeSettingsFile(outDir, 24, strings[63], strings[49], strings[53], strings[2]);
		writeSettingsFile(outDir, 25, strings[8], strings[25], strings[24], strings[2]);
		writeSettingsFile(outDir, 27, strings[9], strings[65], strings[13], strings[2]);
		writeSettingsFile(outDir, 29, strings[35], strings[51], strings[48], strings[2]);
		writeSettingsFile(outDir, 30, strings[12], strings[61], strings[47], strings[2]);

		writeSettingsFile(outDir, 70, strings[15], strings[14], strings[17], strings[22]);

		writeSettingsFile(outDir, 71, strings[38], strings[56], strings[47], strings[18]);
	}

	/**
	 * Builds one record, names the file as the folder between two fixed strings, and writes it
	 * through the shared cipher so loadSettings can read it back with the same key.
	 */
	private static void writeSettingsFile(File outDir, int position, String folder, String title, String source,
			String locs) throws Exception {
		UserSettings adata = new UserSettings();
		adata.setPosition(position);
		adata.setFolder(folder);
		adata.setTitle(title);
		adata.setSource(source);
		// strings[2] acts as the marker for an enabled record; with state 0 it stores no locales,
		// while any other value is parsed as one locale.
		if (locs.equals(strings[2])) {
			adata.setEnabled(true);
			if (UserSettings.state != 0) {
				adata.setEnabled(false);
				adata.getLocales().add(Platform.parseLocale(locs));
			}
		} else {
			adata.setEnabled(false);
			adata.getLocales().add(Platform.parseLocale(locs));
		}
		// Two entries with the same folder write to the same file, and the later one replaces the
		// earlier.
		File outFile = new File(outDir, strings[5] + folder + strings[4]);
		System.out.println(strings[3] + outFile);
		FileOutputStream fos = new FileOutputStream(outFile);
		OutputStream out = SettingsManager.key.openEncryptingStream(fos);
		// store already flushes and closes out, so the following close is a second close of the
		// same stream.
		adata.store(out);
		out.close();
	}

	/**
	 * Prepares a string for xorDecode; a one-character string is XORed with 14 here, so its
	 * character is changed twice in total.
	 */
	private static char[] toXorChars(String a_str) {
		char[] chars = a_str.toCharArray();
		// Short strings get an extra XOR on the first character
		if (chars.length == 1)
			chars[0] ^= 14;
		return chars;
	}

	/**
	 * XORs each character in place with a key picked by index mod 5 (index 7 gives 7 % 5 = 2, key
	 * 33) and interns the result, so equal decoded strings share one instance.
	 */
	private static String xorDecode(char[] a_chars) {
		for (int i5 = 0; i5 < a_chars.length; i5++) {
			a_chars[i5] ^= (i5 % 5) == 0 ? 99 : (i5 % 5) == 1 ? 125 : (i5 % 5) == 2 ? 33 : (i5 % 5) == 3 ? 126 : 14;
		}
		return new String(a_chars).intern();
	}

	/**
	 * Must stay declared before logger and key, because static fields initialise in text order and
	 * key reads strings[68].
	 */
	private static String[] strings = new String[] {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

	private static final Logger logger = LoggingSetup.getLogger(xorDecode(toXorChars("")));

	/**
	 * One cipher serves both reading and writing; its key bytes come from getBytes(), which uses
	 * the platform default charset.
	 */
	private static final CipherStreams key = new CipherStreams(strings[68].getBytes());

	static {
		instance = new SettingsManager();
	}
}
