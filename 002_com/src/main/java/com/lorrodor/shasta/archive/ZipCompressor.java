package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.TaskLogger;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * The {@code ZipCompressor} takes selected files of an existing directory and compresses them
 * into a zip file.
 * @see ZipExtractor
 */
public class ZipCompressor {
	protected static final boolean debug = false;
	private CryptoHelper cipher;
	private File tempDir;
	private Task progress;

	/** Text constants of this class, kept in encoded form. */
	private static final String[] strings = {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("")
	};

	private static Logger log = LoggerFactory.getLogger(strings[2]);

	/**
	 * Decodes a text constant by undoing its repeating XOR mask.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 50;
					break;
				case 1:
					mask = 39;
					break;
				case 2:
					mask = 17;
					break;
				case 3:
					mask = 123;
					break;
				default:
					mask = 117;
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
		System.out.println(strings[10]);
		System.out.println("");
		System.out.println(strings[9]);
		System.out.println(strings[11]);
	}

	/**
	 * Command Line interface.
	 * <ul>
	 * <li>[zipfile] is the name of the zip file which is created and must be specified. Can be a relative or fully
	 * qualified path.</li>
	 * <li>[source_dir] is the directory holding the files to compress.</li>
	 * </ul>
	 * If [source_dir] is not specified, it is derived from the path of the zip file.
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		new Application();
		TaskLogger listener = new TaskLogger();
		listener.setVerbose(true);
		TaskManager.getInstance().addListener(listener);
		if (args.length < 1) {
			System.out.println(strings[12]);
			printUsage();
			return;
		}
		String zipFile = args[0];
		File fl = new File(zipFile);
		ZipCompressor extractor = new ZipCompressor();
		String path = null;
		if (args.length > 1) {
			path = args[1];
		} else {
			path = fl.getAbsolutePath();
			int ix = path.lastIndexOf("");
			if (ix != -1) {
				path = path.substring(0, ix);
			}
		}
		File archiveDestDir = new File(path);
		
		if (!archiveDestDir.exists()) {
			System.out.println(strings[13] + archiveDestDir.getAbsolutePath());
			return;
		}
		extractor.compress(fl, archiveDestDir, new Task(strings[14]));
		System.out.println(strings[15]);
	}

	/**
	 * Creates a new instance of ZipCompressor
	 */
	public ZipCompressor() {
		cipher = new CryptoHelper(strings[1].getBytes());
		tempDir = new File(System.getProperties().getProperty(strings[0]), strings[2]);
		tempDir.mkdirs();
		tempDir.deleteOnExit();
	}

	/**
	 * Creates a zip file from selected files of a directory. Nothing is done if the zip file already exists.
	 * @param FileToBeCreated
	 *            the destination of the new zip file
	 * @param directoryOfFiles
	 *            the directory holding the files to compress.
	 * @param progres
	 *            a {@link Task} to allow progress meters to register compression progress.
	 * @throws Exception
	 */
	public void compress(File FileToBeCreated, File directoryOfFiles, Task progres) throws Exception {
		boolean keepDirs = ProjectConverter.keepDirs;
		if (FileToBeCreated.exists()) {
			log.warn(strings[3] + FileToBeCreated.getAbsolutePath());
			return;
		}
		ZipOutputStream zos = null;
		zos = new ZipOutputStream(new FileOutputStream(FileToBeCreated));
		File[] files = directoryOfFiles.listFiles();
		progress = progres;
		if (progress != null) {
			progress.setRange(0, files.length);
			progress.start2();
		}

		boolean closeStream = true;
		try {
			for (int i = 0; i < files.length; i++) {
				File item = files[i];
				ZipEntry entry = new ZipEntry(item.getName()); // default is deflated.
				if (keepDirs) {
					// Stops at once and leaves the stream open
					closeStream = false;
					break;
				}
				if (item.isFile()) {
					if (item.getName().equals(strings[7])) {
						FileArchiveUtils.setZipEntryInfo(entry, item);
						FileArchiveUtils.addFileToZip(zos, entry, item, null);
					} else if (item.getName().equals(strings[5])) {
						// Pass along the crypto helper to encrypt
						FileArchiveUtils.addFileToZip(zos, entry, item, cipher);
					} else if (item.getName().equals(strings[6])) {
						FileArchiveUtils.setZipEntryInfo(entry, item);
						FileArchiveUtils.addFileToZip(zos, entry, item, null);
					}
				}
				if (item.isDirectory()) {
					if (item.getName().equals(strings[8])) {
						// Add all files in the directory
						File[] diagrams = item.listFiles();
						for (int p = 0; p < diagrams.length; p++) {
							File diagram = diagrams[p];
							entry = new ZipEntry(strings[4] + diagram.getName());
							FileArchiveUtils.addFileToZip(zos, entry, diagram, null);
						}
					}
				}
				if (progress != null) {
					progres.incrementProgress();
				}
			}
		} finally {
			if (closeStream && zos != null) {
				zos.close();
			}
			if (progress != null) {
				progress.setProgress(progress.getMaximum());
				progress.stop();
			}
		}
	}
}
