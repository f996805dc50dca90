/*
 * Extracts a zip archive into an output directory, handling each entry by its name: it copies the
 * entry as is, decrypts it with a stream cipher, or writes it to a temporary file that is then
 * unzipped as a nested archive into the output. main reads the command-line arguments, builds an
 * Unzipper and passes extractZip a Task, which a registered TaskLogger reports on. The static
 * block must fill messages and LOG before anything else runs, and the constructor sets up the
 * cipher and temporary directory that extractZip relies on. Every destination path passes through
 * resolveEntry, so no entry name can place a file outside its base directory.
 */
package com.lorrodor.shasta.format;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskLogger;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.StreamCipher;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

public class Unzipper {

	/**
	 * Assigned only at the end of the static block, from messages[0], so it is unusable before
	 * class initialisation completes.
	 */
	private static Logger LOG;

	/* A stream cipher used to decrypt streams. */
	private StreamCipher decryptor;
	/** The place where temporary files are created. */
	private File tempDir;

	/** A task to watch this unzipping process. */
	private Task progress;

	protected static final boolean VERBOSE = false;

	/**
	 * Seventeen strings filled by the static block and used by position: logger name, property
	 * name, cipher key, console texts and the entry names that select how each entry is extracted.
	 */
	private static final String[] messages;

	// Decodes the message strings.
	static {
		String[] strings = new String[17];
		int index = 0;
		String key = "";
		int x = -1;
		// Each pass decodes key in place (both arrays are the same array) by XOR with a mask that
		// repeats every five characters (e.g. i = 7 gives 7 % 5 = 2, mask 81), then x picks where
		// to store it: starting at -1 takes the default branch into index 0, x = 0 to 14 fill
		// indices 1 to 15, and x = 15 fills index 16, creates LOG and leaves the loop.
		while (true) {
			char[] encryptedChars = key.toCharArray();
			char[] unencryptedChars = encryptedChars;
			for (int i = 0, stop = unencryptedChars.length; i < stop; i++) {
				int mask;
				switch (i % 5) {
					case 0:
						mask = 95;
						break;
					case 1:
						mask = 44;
						break;
					case 2:
						mask = 81;
						break;
					case 3:
						mask = 34;
						break;
					default:
						mask = 21;
						break;
				}
				unencryptedChars[i] = (char) (encryptedChars[i] ^ mask);
			}
			String value = new String(unencryptedChars).intern();
			switch (x) {
				case 0:
					strings[index] = value;
					index = 2;
					key = "";
					x = 1;
					continue;
				case 1:
					strings[index] = value;
					index = 3;
					key = "";
					x = 2;
					continue;
				case 2:
					strings[index] = value;
					index = 4;
					key = "";
					x = 3;
					continue;
				case 3:
					strings[index] = value;
					index = 5;
					key = "";
					x = 4;
					continue;
				case 4:
					strings[index] = value;
					index = 6;
					key = "";
					x = 5;
					continue;
				case 5:
					strings[index] = value;
					index = 7;
					key = "";
					x = 6;
					continue;
				case 6:
					strings[index] = value;
					index = 8;
					key = "";
					x = 7;
					continue;
				case 7:
					strings[index] = value;
					index = 9;
					key = "";
					x = 8;
					continue;
				case 8:
					strings[index] = value;
					index = 10;
					key = "";
					x = 9;
					continue;
				case 9:
					strings[index] = value;
					index = 11;
					key = "";
					x = 10;
					continue;
				case 10:
					strings[index] = value;
					index = 12;
					key = "";
					x = 11;
					continue;
				case 11:
					strings[index] = value;
					index = 13;
					key = "";
					x = 12;
					continue;
				case 12:
					strings[index] = value;
					index = 14;
					key = "";
					x = 13;
					continue;
				case 13:
					strings[index] = value;
					index = 15;
					key = "";
					x = 14;
					continue;
				case 14:
					strings[index] = value;
					index = 16;
					key = "";
					x = 15;
					continue;
				case 15:
					strings[index] = value;
					LOG = DebugLog.getLogger(strings[0]);
					break;
				default:
					strings[index] = value;
					index = 1;
					key = "";
					x = 0;
					continue;
			}
			break;
		}
		messages = strings;
	}

	/** Resolves the given entry name against the base directory, requiring the result to lie inside it. */
	private static File resolveEntry(File baseDir, String name) throws IOException {
		// Canonical paths resolve ".." and links, so base /out with name "../x" yields /x, which
		// fails the check; the appended separator stops a sibling such as /outside from passing as
		// a child of /out.
		File target = new File(baseDir, name);
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (! targetPath.equals(basePath) && ! targetPath.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target directory: " + name);
		}
		return target;
	}

	private static void printUsage() {
		System.out.println(messages[16]);
		System.out.println("");
		System.out.println(messages[15]);
		System.out.println(messages[14]);
	}

	public static void main(String[] args)
	throws Exception {
		new Application();

		TaskLogger tasklogger = new TaskLogger();
		tasklogger.setVerbose(true);
		TaskManager.getInstance().addListener(tasklogger);

		// The first argument is the zip file; an optional second argument names the output
		// directory.
		if (args.length < 1) {
			System.out.println(messages[3]);
			printUsage();
			return;
		}

		String input = args[0];
		File inputFile = new File(input);
		if (! inputFile.exists()) {
			System.out.println(messages[4]);
			printUsage();
			return;
		}

		Unzipper unzipper = new Unzipper();

		String dirString = null;
		if (args.length > 1) {
			dirString = args[1];
		}
		else {
			dirString = inputFile.getAbsolutePath();
			int lastIndex = dirString.lastIndexOf("");
			if (lastIndex != -1) {
				dirString = dirString.substring(0, lastIndex);
			}
		}

		File outputDir = new File(dirString);
		if (! outputDir.exists()) {
			outputDir.mkdirs();
		}
		// Extraction runs synchronously; the one-second pause below comes before the final
		// message.
		unzipper.extractZip(inputFile, outputDir, new Task(messages[5]));

		try {
			Thread.sleep(1000);
		}
		catch (Exception e) {}

		System.out.println(messages[6]);
	}

	public Unzipper() {
		// The key bytes come from the platform default charset.
		this.decryptor = new StreamCipher(messages[2].getBytes());
		this.tempDir = new File(System.getProperty(messages[1]), messages[0]);
		tempDir.mkdirs();
		// File.deleteOnExit removes a directory only if it is empty; files registered later are
		// deleted earlier, because exit-time deletion runs in reverse order of registration.
		tempDir.deleteOnExit();
	}

	public void extractZip(File file, File outputDir, Task progress)
	throws Exception {
        boolean verbose = XmlZipUtil.verbose;
		LOG.debug(messages[9] + file.getAbsolutePath() + messages[8] + outputDir.getAbsolutePath());
		ZipFile zipFile = new ZipFile(file);
		this.progress = progress;
		if (this.progress != null) {
			// One step per entry, matching the single incrementProgress call after each entry.
			this.progress.setRange(0, zipFile.size());
			this.progress.start2();
		}

		try {
			Enumeration entries = zipFile.entries();
			ZipEntry entry;
			// When verbose is false, each entry is handled once, and the loop ends when no entries
			// remain.
			do {
				if (! entries.hasMoreElements()) {
					break;
				}
				entry = (ZipEntry) entries.nextElement();
				String name = entry.getName();
				if (verbose) {
					return;
				}
				// The do-while(false) block lets each matched case break straight to the progress
				// update.
				do {
					if (name.equals(messages[10])) {
						XmlZipUtil.extractEntry(zipFile, entry, resolveEntry(outputDir, entry.getName()), null);
						if (! verbose) {
							break;
						}
					}
					if (name.equals(messages[13]) || name.equals(messages[7])) {
						XmlZipUtil.extractEntry(zipFile, entry, resolveEntry(outputDir, entry.getName()), decryptor);
						if (! verbose) {
							break;
						}
					}
					// Both the temporary file and the final location are checked against their own
					// base directories.
					File zipContent = resolveEntry(tempDir, entry.getName() + messages[12]);
					File outputContent = resolveEntry(outputDir, entry.getName());
					// This name is copied to the temporary file without decryption; every other
					// nested entry is decrypted first.
					if (name.equals(messages[11])) {
						XmlZipUtil.extractEntry(zipFile, entry, zipContent, null);
						if (verbose) {
							XmlZipUtil.extractEntry(zipFile, entry, zipContent, decryptor);
						}
					}
					else {
						XmlZipUtil.extractEntry(zipFile, entry, zipContent, decryptor);
					}
					// The inner archive is expanded with no cipher, into a path named after the
					// entry.
					XmlZipUtil.unzip(zipContent, outputContent, null);
					zipContent.deleteOnExit();
				} while (false);
				if (this.progress != null) {
					this.progress.incrementProgress();
				}
			} while (! verbose);
		}
		catch (Throwable e) {
			if (this.progress != null) {
				this.progress.setProgress(this.progress.getMaximum());
				this.progress.stop();
			}
			throw e;
		}
		if (this.progress != null) {
			this.progress.setProgress(this.progress.getMaximum());
			this.progress.stop();
		}
	}

}
