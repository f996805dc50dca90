/*
 * Builds a zip archive from chosen children of a directory and can be run from the command line. A
 * string table, built once at class load, supplies the entry names to look for, the messages, the
 * logger name and the cipher key. main sets up task logging, works out the directory and calls
 * zip. zip adds top-level files whose names match three table entries, passing one of them through
 * the StreamCipher, adds the files of one named subdirectory under a path prefix, and reports one
 * progress step per top-level child.
 */
package com.lorrodor.shasta.format;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskLogger;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.StreamCipher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * This should be the inverse of ZipExtractor.
 */
public class DirectoryZipper {

	// Instance Variables
	private StreamCipher cipher;
	private File workDir;
	private Task progress;

	// Static Variables
	protected static final boolean debug = false;
	private static Logger log;
	
	/**
	 * Filled by the static block below, which writes all 16 slots (0 to 15) before any method of
	 * the class can run.
	 */
	private static final String[] strings;
	
	static {
		String[] out;
		
		// Each pass XORs the characters of st_active with a key that cycles through five values by
		// position (indexes 0, 5 and 10 take the first value, 1, 6 and 11 the second, and so on)
		// and interns the result into slot j. The switch then moves j on by one, and state 14 ends
		// the loop once slot 15 is written.
		String[] st_chunks = new String[16]; int j = 0;
		String st_active = "";
		
		int state = -1;
		
		primary_loop:
		while(true) {
			char[] active_buffer = st_active.toCharArray();
			
			for(int i = 0, len = active_buffer.length; i < len; i++) {
				active_buffer[i] ^=
					(char)(i % 5 == 0 ?
					32 : i % 5 == 1 ?
					21 : i % 5 == 2 ?
					94 : i % 5 == 3 ?
					33 : 105);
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
				case 11: state=12; st_active="";j=13; continue;
				case 12: state=13; st_active="";j=14; continue;
				case 13: state=14; st_active="";j=15; continue;
				case 14: break primary_loop;
			}
		}
		
		out = st_chunks;
		
		strings = out;
		// This must stay after the assignment to strings, because the logger name comes from the
		// table.
		log = DebugLog.getLogger(strings[5]);
	}

	private static void printUsage() {
		System.out.println(strings[13]);
		System.out.println("");
		System.out.println(strings[14]);
		System.out.println(strings[15]);
	}

	
	public static void main(String[] args) throws Exception {
		new Application();
		// Registers a verbose TaskLogger with the shared TaskManager instance before the zip run
		// starts.
		TaskLogger taskLogger = new TaskLogger();
		taskLogger.setVerbose( true );
		TaskManager.getInstance().addListener( taskLogger );

		if (args.length < 1) {
			System.out.println(strings[0]);
			printUsage();
			return;
		}

		String zip = args[0];
		File zipFile = new File(zip);
		DirectoryZipper zipper = new DirectoryZipper();
		File dir = null;
		String directoryName;
		// An optional second argument names the source directory; otherwise it is derived from the
		// zip file's absolute path.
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
			System.out.println(strings[2] + dir.getAbsolutePath());
		}

		zipper.zip(zipFile, dir, new Task(strings[3]));
		System.out.println(strings[1]);
	}

	
	public DirectoryZipper() {
		// getBytes() with no argument uses the platform default charset, so the key bytes depend
		// on that charset.
		cipher = new StreamCipher(strings[6].getBytes());
		workDir = new File(System.getProperties().getProperty(strings[4]), strings[5]);

		// deleteOnExit can remove this directory at JVM exit only if it is empty by then.
		workDir.mkdirs();
		workDir.deleteOnExit();
	}

	public void zip(File zipFile, File directory, Task progress) throws Exception {
		boolean DEBUG_NO_ZIP = XmlZipUtil.verbose;
		
		// An existing archive is never overwritten: the method logs a warning and returns without
		// writing anything.
		if (zipFile.exists()) {
			log.warn(strings[10] + zipFile.getAbsolutePath());
			return;
		}

		// Opening the stream creates the output file at once; the finally block below closes it
		// even if adding an entry throws.
		ZipOutputStream fzos = new ZipOutputStream(new FileOutputStream(zipFile));
		File[] dirFiles = directory.listFiles();
		
		this.progress = progress;
		if (progress != null) {
			// The range is the number of top-level children, which matches the single increment
			// made on each loop pass.
			progress.setRange(0, dirFiles.length);
			progress.start2();
		}
		
		// Iterate through each of the child files in the directory.
		try {
		for (int i = 0; i < dirFiles.length; i++) {
			File f = dirFiles[i];
			ZipEntry entry = new ZipEntry(f.getName());

			// When XmlZipUtil.verbose is set, the loop stops at the first child, so the archive is
			// closed with no entries.
			if (DEBUG_NO_ZIP) break;
			
			// A file whose name matches none of the three table entries is not added, and only its
			// exact name decides whether the cipher is applied.
			if (f.isFile()) {
				// Unencrypted file, stored uncompressed.
				if (f.getName().equals(strings[8])) {
					XmlZipUtil.prepareStoredEntry(entry, f);
					XmlZipUtil.addFileEntry(fzos, entry, f, null);
					if (DEBUG_NO_ZIP) continue;
				}

				// Encrypted file.
				if (f.getName().equals(strings[9])) {
					XmlZipUtil.addFileEntry(fzos, entry, f, this.cipher);
					if (DEBUG_NO_ZIP) continue;
				}
				
				// Unencrypted file, stored uncompressed.
				if (f.getName().equals(strings[12])) {
					XmlZipUtil.prepareStoredEntry(entry, f);
					XmlZipUtil.addFileEntry(fzos, entry, f, null);
					if (DEBUG_NO_ZIP) continue;
				}
				
			} else if (f.isDirectory() && f.getName().equals(strings[7])) { // Add the files of this subdirectory under a path prefix.
				// Only the direct children of this subdirectory are listed; each is added without
				// the cipher under a name that carries a table prefix.
				File[] fr = f.listFiles();
				for (int j = 0; j < fr.length; j++) {
					XmlZipUtil.addFileEntry(fzos, 
							new ZipEntry(strings[11] + fr[j].getName()), fr[j], null);
					if (DEBUG_NO_ZIP) break;
				}
			}
			if (progress != null) progress.incrementProgress();
		}
		} finally {
			// Dump out the zip file into the file system.
			if (fzos != null) fzos.close();
			// Progress is forced to its maximum and stopped in every case, including an early
			// break or an exception.
			if (progress != null) {
				progress.setProgress(progress.getMaximum());
				progress.stop();
			}
		}
	}
}
