package com.lorrodor.shasta.translation;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <p>
 * Merges two Shasta Translation directories. Compares two same Shasta
 * Translation directories in source language and merges localized Shasta
 * components together.
 * </p>
 * 
 * @see QTranslator
 * 
 */
public class TranslationMerger {
	private static final String[] STRINGS = new String[] {
			"711e8afb324576050b6222", "7127984b", "778ef4ad0c579bfa397768", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"7124c11c087c6c0b02701c", "73eddc5c08", //$NON-NLS-1$ //$NON-NLS-2$
			"7121c7a15033c359356aea08026c25627f2e706a432571106a18671b6648" }; //$NON-NLS-1$

	/**
	 * Merges translation directories.
	 * 
	 * @param args args.
	 * @throws Exception exception.
	 */
	public static void run(String[] args) throws Exception {
		if (args.length != 2) {

			printUsage();
			return;
		}

		File currentDir = new File(args[0]);
		if (!currentDir.exists()) {
			System.out.println(STRINGS[4]);
			return;
		}

		File translatedDir = new File(args[1]);
		if (!translatedDir.exists()) {
			System.out.println(STRINGS[2]);
			return;
		}

		File translatedMainPropsFile = new File(translatedDir, STRINGS[0]);
		File currentMainPropsFile = new File(currentDir, STRINGS[0]);
		Properties translatedMainProps = PropertyFiles
				.loadFile(translatedMainPropsFile);
		Properties currentMainProps = PropertyFiles
				.loadFile(currentMainPropsFile);
		File[] list = translatedDir.listFiles();
		for (int ii = 0; ii < list.length; ii++) {
			File f = list[ii];
			if (f.isFile() && !f.equals(translatedMainPropsFile)) {
				File currentPropsFile = new File(currentDir, f.getName());
				if (currentPropsFile.exists()) {
					System.out.println(STRINGS[1] + f.getName());
					mergeFile(f, currentPropsFile, translatedMainProps,
							currentMainProps);
				}
			}
		}
		System.out.println(STRINGS[3]);
	}

	/**
	 * Prints usage manual.
	 */
	private static void printUsage() {
		System.out.println((STRINGS[5]));
	}

	/**
	 * Merges one translation file into another.
	 * 
	 * @param sourcePropsFile source props file.
	 * @param currentPropsFile current props file.
	 * @param sourceMainProps source main props.
	 * @param currentMainProps current main props.
	 * @throws Exception exception.
	 */
	private static void mergeFile(File sourcePropsFile, File currentPropsFile,
			Properties sourceMainProps, Properties currentMainProps)
			throws Exception {
		Properties sourceProps = PropertyFiles.loadFile(sourcePropsFile);
		Properties currentProps = PropertyFiles.loadFile(currentPropsFile);
		 boolean write = false;
		Enumeration e = sourceMainProps.keys();
		 for(;;)
		{
		 if(e.hasMoreElements())
		 {
			String key = (String) e.nextElement();
			String value = sourceMainProps.getProperty(key);
			if (currentMainProps.getProperty(key) == null) {
				// the key was not currently defined in the current
				// translation
				String fileKey = findKeyByValue(currentMainProps, value);
				if (fileKey != null) {
					String fileValue = currentProps.getProperty(fileKey);
					if (fileValue != null) {
						sourceProps.put(key, fileValue);
						write = true;
					}
				}
			}
		 }
		 else
		 {
			if (write) {
				PropertyFiles.saveProperties(sourceProps, sourcePropsFile);
			}
			 break;
		 }
		}
	}

	/**
	 * Returns the key of an entry with the given value.
	 * 
	 * 
	 * @param props props.
	 * @param value value.
	 * @return string key.
	 */
	private static String findKeyByValue(Properties props, String value) {
		for (Enumeration e = props.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (value.equals(props.getProperty(key)))
				return key;
		}
		return null;
	}

}
