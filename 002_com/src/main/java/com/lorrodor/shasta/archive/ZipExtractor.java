package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.progress.LoggingListener;
import com.lorrodor.shasta.progress.ProgressTask;
import com.lorrodor.shasta.progress.TaskManager;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts the contents of a zip file into a directory.
 */
public class ZipExtractor {
	protected static final boolean debug = false;

	private CryptoHelper cipher;
	private File tempDir;
	private ProgressTask progress;

	/** Text constants of this class, kept in encoded form. */
	private static final String[] strings = {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""),
			decode("")
	};

	/**
	 * Decodes a text constant by undoing its repeating XOR mask.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 57;
					break;
				case 1:
					mask = 34;
					break;
				case 2:
					mask = 72;
					break;
				case 3:
					mask = 17;
					break;
				default:
					mask = 74;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Prints the usage message to System.out
	 */
	private static void printUsage() {
		System.out.println(strings[12]);
		System.out.println("");
		System.out.println(strings[11]);
		System.out.println(strings[10]);
	}

	/**
	 * Command line interface for this application.
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		new Application();
		LoggingListener listener = new LoggingListener();
		listener.setEnabled(true);
		TaskManager.getInstance().addListener(listener);

		if (args.length < 1) {
			System.out.println(strings[7]);
			printUsage();
			return;
		}
		String zipfile = args[0];
		File fl = new File(zipfile);
		if (!fl.exists()) {
			System.out.println(strings[6]);
			printUsage();
			return;
		}

		ZipExtractor extractor = new ZipExtractor();
		String path = null;
		if (args.length > 1) {
			path = args[1];
		} else { // no user defined output location, default to the zipfile
			// location.
			path = fl.getAbsolutePath();
			int ix = path.lastIndexOf("");
			if (ix != -1) {
				path = path.substring(0, ix);
			}
		}
		File archiveDestDir = new File(path);
		if (!archiveDestDir.exists()) {
			archiveDestDir.mkdirs();
		}
		FileUtils.deleteContents(archiveDestDir);
		extractor.extract(fl, archiveDestDir, new ProgressTask(strings[9]));
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
			// ignored
		}
		System.out.println(strings[8]);
	}

	/**
	 * Creates a new instance of ZipExtractor
	 */
	public ZipExtractor() {
		cipher = new CryptoHelper(strings[2].getBytes());
		tempDir = new File(System.getProperty(strings[0]), strings[1]);
		tempDir.mkdirs();
		tempDir.deleteOnExit();
	}

	/**
	 * Extracts the contents of a zip file to the specified output directory.
	 * @param zipFile
	 *            the zip file to be extracted
	 * @param extractDirectory
	 *            the destination for the contents of the zip file contents
	 * @param progres
	 *            a ProgressTask monitor to track the progress of this operation.
	 * @throws Exception
	 */
	public void extract(File zipFile, File extractDirectory, ProgressTask progres) throws Exception {
		boolean keepDirs = ProjectConverter.keepDirs;
		ZipFile zip = new ZipFile(zipFile);
		progress = progres;
		if (progress != null) {
			progress.setRange(0, zip.size());
			progress.start2();
		}
		boolean finishProgress = true;
		try {

			Enumeration entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String fname = entry.getName();
				if (keepDirs) {
					// Stops at once and leaves the progress monitor as it is
					finishProgress = false;
					return;
				}
				// Reject entries that would be written outside the extract directory
				String basePath = extractDirectory.getCanonicalPath();
				String entryPath = new File(extractDirectory, fname).getCanonicalPath();
				if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
					throw new IOException("Zip entry outside of the extract directory: " + fname);
				}
				if (fname.equals(strings[5])) {
					FileArchiveUtils.extractEntry(zip, entry, new File(extractDirectory, entry.getName()), null);
				} else if (fname.equals(strings[4])) {
					// Pass along the crypto helper to decrypt
					FileArchiveUtils.extractEntry(zip, entry, new File(extractDirectory, entry.getName()), cipher);
				} else if (fname.equals(strings[3])) {
					FileArchiveUtils.extractEntry(zip, entry, new File(extractDirectory, entry.getName()), null);
				} else {
					// Note: this will recreate directories not stored in the zip file.
					new File(extractDirectory, entry.getName()).getParentFile().mkdirs();
					FileArchiveUtils.extractEntry(zip, entry, new File(extractDirectory, entry.getName()), null);
				}
				if (progress != null) {
					progress.increment();
				}
			}
		} finally {
			if (finishProgress && progress != null) {
				progress.setValue(progress.getMaximum());
				progress.cancel();
			}
		}
	}
}
