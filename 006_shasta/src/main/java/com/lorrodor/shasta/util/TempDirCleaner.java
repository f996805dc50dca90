/*
 * Background thread that runs unless a system property equals a given value. It deletes the
 * current temp directory, then sweeps a group folder under a path taken from another system
 * property. There it removes directories whose names start with the application name and that were
 * last modified more than a day ago.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.Application;

import java.io.File;
import java.util.Date;

final class TempDirCleaner extends Thread {

	private static final String[] strings = new String[3];
	static {
		strings[0] = xorDecode(""); strings[1] = xorDecode(""); strings[2] = xorDecode("");
	}
	public void run() {
		String propertyValue = System.getProperties().getProperty(strings[2]);
		if (propertyValue == null || !propertyValue.equals(strings[1])) {
			FileUtils.deleteRecursively(FileUtils.peekTempDirectory());
			if (strings[0].length() == 0) return; // hidden key of the temp root: no folder of its own to sweep
			File parent = new File(System.getProperty(strings[0]), Application.getInstance().getGroup());
			File[] files = parent.listFiles();
			Date now = new Date();
			// One day in milliseconds, 86,400,000. A folder modified 25 hours ago (90,000,000 ms)
			// is deleted, while one modified 23 hours ago is kept.
			long delta = 24l * 60l * 60l * 1000l;
			for (File file : files) {
				if (fileIsTemp(file) && now.getTime() - file.lastModified() > delta) {
					FileUtils.deleteRecursively(file);
				}
			}
		}
	}

	private boolean fileIsTemp(File file) {
		return file.isDirectory() && file.getName().startsWith(Application.getInstance().getAppName());
	}

	// Decodes an obfuscated string constant.
	private static String xorDecode(String str) {
		char[] chars = str.toCharArray();
		for (int i = 0, l = chars.length; i < l; i++) {
			chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 0x05 : (i % 5 == 1 ? 0x4b : (i % 5 == 2 ? 0x3a : (i % 5 == 3 ? 0x1d : 0x7f)))));
		}
		return (new String(chars)).intern();
	}
}
