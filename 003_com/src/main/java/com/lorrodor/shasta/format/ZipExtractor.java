/*
 * Extracts the entries of a zip archive into a directory, decrypting one named entry with a
 * StreamCipher and writing the others as they are, and can be run from the command line. Entry
 * names, messages and the cipher key come from a string table built once at class load. main
 * checks that the archive exists, picks and empties the target directory, then calls unzip. unzip
 * resolves each entry through entryFile, which rejects any path outside the target, and advances
 * the progress task once per entry.
 */
package com.lorrodor.shasta.format;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskLogger;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StreamCipher;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts the entries of a zip file into a directory, decrypting the
 * encrypted entry.
 */
public class ZipExtractor {

	// Instance Variables
	private StreamCipher cipher;
	private File workDir;
	private Task progress;

	protected static final boolean debug = false;
	
	/**
	 * Holds 13 slots, 0 to 12, all written by the static block below.
	 */
	private static final String[] strings;
	
	static {
		String[] out;
		
		// This uses the same cycling five-value XOR pass as the zipper, but with its own key
		// values; state 11 ends the loop once slot 12 is written.
		String[] st_chunks = new String[13]; int j = 0;
		String st_active = "";
		
		int state = -1;
		
		primary_loop:
		while(true) {
			char[] active_buffer = st_active.toCharArray();
			
			for(int i = 0, len = active_buffer.length; i < len; i++) {
				active_buffer[i] ^=
					(char)(i % 5 == 0 ?
					45 :
					i % 5 == 1 ?
					125 :
					i % 5 == 2 ?
					71 :
					i % 5 == 3 ?
					43 :
					108);
			} st_chunks[j] = new String(active_buffer).intern();
			
			switch(state) {
				case -1: state=0; st_active="";j=1; continue;
				case 0: state=1; st_active="";j=2; continue;
				case 1: state=2; st_active="";j=3; continue;
				case 2: state=3; st_active="";j=4; continue;
				case 3: state=4; st_active="";j=5; continue;
				case 4: state=5; st_active="";j=6; continue;
				case 5: state=6; st_active="";j=7; continue;
				case 6: state=7; st_active="";j=8; continue;
				case 7: state=8; st_active="";j=9; continue;
				case 8: state=9; st_active="";j=10; continue;
				case 9: state=10; st_active="";j=11; continue;
				case 10: state=11; st_active="";j=12; continue;
				case 11: break primary_loop;
			}
		}
		
		out = st_chunks;
		
		strings = out;
	}

	private static void printUsage() {
		System.out.println(strings[7]);
		System.out.println("");
		System.out.println(strings[8]);
		System.out.println(strings[9]);
	}

	public static void main(String[] args) throws Exception {
		new Application();
		// Add a task logger to log task progress.
		TaskLogger taskLogger = new TaskLogger();
		taskLogger.setVerbose( true );
		TaskManager.getInstance().addListener( taskLogger );

		if (args.length < 1) {
			System.out.println(strings[6]);
			printUsage();
			return;
		}

		String zip = args[0];
		File zipFile = new File(zip);
		// A missing archive prints the usage text and stops the run before anything on disk is
		// touched.
		if (!zipFile.exists()) {
			System.out.println(strings[3]);
			printUsage();
			return;
		}

		ZipExtractor extractor = new ZipExtractor();
		File dir = null;
		String directoryName;
		if (args.length > 1) {
			directoryName = args[1];
		}
		else {
			directoryName = zipFile.getAbsolutePath();
			int lastSlash = directoryName.lastIndexOf("");

			if (lastSlash != -1) {
				directoryName = directoryName.substring(0, lastSlash);
			}
		}

		dir = new File(directoryName);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// Everything already in the target directory is deleted before extraction, so any other
		// data kept there is lost.
		FileUtils.deleteContents(dir);
		extractor.unzip(zipFile, dir, new Task(strings[4]));

		try {
			// Waits one second after extraction before printing the final message; any exception
			// from the sleep is ignored.
			Thread.sleep(1000);
		}
		catch (Exception ee) {
			// Ignore it.
		}
		System.out.println(strings[5]);
	}


	/**
	 * Constructs a new ZipExtractor.
	 */
	public ZipExtractor() {
		// The cipher key is the bytes of a table string in the platform default charset.
		cipher = new StreamCipher(strings[11].getBytes());
		workDir = new File(System.getProperties().getProperty(strings[10]), strings[12]);

		workDir.mkdirs();
		workDir.deleteOnExit();
	}


	/**
	 * Extracts the zip file into the given directory, reporting to the
	 * progress task if one is given.
	 */
	public void unzip(File zipFile, File directory, Task progress) throws Exception {
		boolean DEBUG_NO_UNZIP = XmlZipUtil.verbose;

		ZipFile zf = new ZipFile(zipFile);

		this.progress = progress;
		if (this.progress != null) {
			// The range is the entry count from ZipFile.size(), matched by one increment per
			// entry.
			progress.setRange(0, zf.size());
			progress.start2();
		}

		try {
			Enumeration entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();

				// With XmlZipUtil.verbose set, the method returns at the first entry; the finally
				// block still stops progress and closes the archive.
				if (DEBUG_NO_UNZIP) return;

				String entryName = entry.getName();

				// Unencrypted file.
				if (entryName.equals(strings[1])) {
					XmlZipUtil.extractEntry(zf, entry, entryFile(directory, entryName), null);
					if (DEBUG_NO_UNZIP) return;
				}

				// Encrypted file.
				else if (entryName.equals(strings[0])) {
					// Decrypt the file
					XmlZipUtil.extractEntry(zf, entry, entryFile(directory, entryName), this.cipher);
					if (DEBUG_NO_UNZIP) return;
				}

				// Unencrypted file.
				else if (entryName.equals(strings[2])) {
					XmlZipUtil.extractEntry(zf, entry, entryFile(directory, entryName), null);
					if (DEBUG_NO_UNZIP) return;
				}

				else {
					// Any other entry is extracted as is, creating its parent directories.
					File target = entryFile(directory, entryName);
					// Only this branch creates parent directories, so for a/b/c.txt the
					// directories a/b are made first. getParentFile is not null here, because
					// entryFile has already placed the target below directory.
					target.getParentFile().mkdirs();
					XmlZipUtil.extractEntry(zf, entry, target, null);
				}

				if (this.progress != null) progress.incrementProgress();
			}
		} finally {
			if (this.progress != null) {
				progress.setProgress(progress.getMaximum());
				progress.stop();
			}
			// The archive is closed after progress stops, on normal exit, on the early return and
			// on exceptions.
			zf.close();
		}
	}

	/**
	 * Resolves the entry name against the directory, requiring the result
	 * to lie within that directory.
	 */
	private static File entryFile(File directory, String name) throws IOException {
		File target = new File(directory, name);
		String base = directory.getCanonicalPath();
		String path = target.getCanonicalPath();
		// Appending the separator stops a sibling such as /data/out2 from passing as being inside
		// /data/out; a root base already ends with the separator.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		// Example: directory /data/out with name ../etc/x gives path /data/etc/x, which lacks the
		// prefix /data/out/, so an IOException is thrown. A name that resolves to the directory
		// itself, such as ".", is also rejected, because its path has no trailing separator.
		if (!path.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target directory: " + name);
		}
		return target;
	}
}
