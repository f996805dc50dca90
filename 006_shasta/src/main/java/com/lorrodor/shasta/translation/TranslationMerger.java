/*
 * Command-line tool that copies translations between two existing directories for keys whose
 * English text moved to a new key. It loads the file named strings[4] from each directory once. It
 * then passes each other regular file of the second directory that has a same-named file in the
 * first to mergeFile. mergeFile fills the second directory's file from the first and rewrites it
 * only on change.
 */
package com.lorrodor.shasta.translation;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

public class TranslationMerger {

	public static void main(String[] args) throws Exception {

		// The first argument is the directory translations are read from, the second the directory
		// whose files are updated.
		if (args.length != 2) {

			printUsage();
			return;
		}

		File sourceBundlesDir = new File(args[0]);

		if (!sourceBundlesDir.exists()) {

			System.out.println(strings[1]);
			return;
		}

		File targetBundlesDir = new File(args[1]);

		if (!targetBundlesDir.exists()) {

			System.out.println(strings[5]);
			return;
		}
		
		// The ...Source default comes from the second directory and the ...Target default from the
		// first. mergeFile takes its key list from the former and looks up old keys in the latter.
		File defaultLocalizationSource = new File(targetBundlesDir, strings[4]);
		File defaultLocalizationTarget = new File(sourceBundlesDir, strings[4]);

		Properties sourceLocalization = PropertyFiles.loadFile(
				defaultLocalizationSource);
		Properties targetLocalization = PropertyFiles.loadFile(
				defaultLocalizationTarget);
		
		File[] bundles = targetBundlesDir.listFiles();

		for (int j = 0; j < bundles.length; j++) {

			File localeSource = bundles[j];

			if (QTranslator.controlFlag != 0) {

				return;
			}
			
			if (localeSource.isFile()
					&& (!localeSource.equals(defaultLocalizationSource)
							|| QTranslator.controlFlag != 0)) {

				File localeTarget = new File(sourceBundlesDir,
						localeSource.getName());

				// A file with no same-named counterpart in the first directory has nothing to copy
				// from and is skipped.
				if (!localeTarget.exists() && QTranslator.controlFlag == 0) {

					continue;
				}

				System.out.println(strings[2] + localeSource.getName());
				mergeFile(localeSource, localeTarget, sourceLocalization,
						targetLocalization);
			}

			if (QTranslator.controlFlag != 0) {

				break;
			}
		}

		System.out.println(strings[3]);
	}

	private static void printUsage() {

		System.out.println(strings[0]);
	}
	
	private static void mergeFile(File localeSource, File localeTarget,
			Properties sourceLocalization, Properties targetLocalization)
			throws Exception {

		boolean updated = false;

		Properties source = PropertyFiles.loadFile(localeSource);
		Properties target = PropertyFiles.loadFile(localeTarget);

		// Only keys absent from the first directory's default are handled. Example: the second
		// default has greeting.new=Hello and the first has greeting.old=Hello. Then the first
		// locale file's value for greeting.old is stored under greeting.new.
		for (Enumeration e = sourceLocalization.keys(); e.hasMoreElements();) {

			String key = (String) e.nextElement();
			String englishPattern = sourceLocalization.getProperty(key);

			if (QTranslator.controlFlag != 0) {

				break;
			}

			if (targetLocalization.getProperty(key) == null) {

				String tKey = findKeyByValue(targetLocalization,
						englishPattern);

				if (tKey != null) {

					String translation = target.getProperty(tKey);

					// When the first locale file lacks the old key, nothing is put, so English
					// text is never copied in.
					if (translation != null) {

						source.put(key, translation);
						updated = true;
					}
				}
			}
		}

		// The file is rewritten, sorted by KeyOrderComparator, only if a key was set; a matched
		// key already present is overwritten.
		if (updated) {

			PropertyFiles.saveProperties(source, localeSource);
		}
	}

	private static String findKeyByValue(Properties bundle,
			String searchedValue) {

		for (Enumeration e = bundle.keys(); e.hasMoreElements();) {

			String key = (String) e.nextElement();
			String value = bundle.getProperty(key);

			// The first match in the table's enumeration order wins, so with duplicate texts the
			// chosen key is arbitrary.
			if (searchedValue.equals(value)) {

				return key;
			}

			if (QTranslator.controlFlag != 0) {

				break;
			}
		}

		return null;
	}

	private static final String[] strings = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("") };

	// reverses the XOR masking of the string constants
	private static String decode(String s) {

		char[] chars = s.toCharArray();

		for (int k = 0; k < chars.length; k++) {

			int key;

			switch (k % 5) {
			case 0:
				key = 101;
				break;
			case 1:
				key = 88;
				break;
			case 2:
				key = 45;
				break;
			case 3:
				key = 25;
				break;
			default:
				key = 68;
				break;
			}

			chars[k] = (char) (chars[k] ^ key);
		}

		return new String(chars).intern();
	}
}
