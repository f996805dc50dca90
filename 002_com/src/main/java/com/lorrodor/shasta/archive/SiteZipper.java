/*
 * Builds a zip archive from the top-level entries of one directory, with a command-line entry
 * point that takes the zip path and an optional source directory. Plain files go in only when
 * their name matches one of three configured names: one is stored with its entry info and no
 * cipher, the other two through the shared CryptoHelper. Each subdirectory is first zipped into a
 * file under a temp directory, and that file is then added as a single entry, encrypted unless the
 * directory's name matches strings[9]. A Task, when given, gets a range equal to the entry count,
 * one increment per entry, and is stopped at the end.
 */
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

public class SiteZipper
{
	protected static final boolean DEBUG = false;
	/**
	 * Declared before the other static fields, so the table is filled before logger reads
	 * strings[4] during class initialization.
	 */
	private static final String[] strings = getStrings();
	private static Logger logger = LoggerFactory.getLogger(strings[4]);
	
	private Task progress;
	/**
	 * getBytes() with no argument uses the platform default charset, so the key bytes depend on
	 * that charset.
	 */
	private CryptoHelper cipher = new CryptoHelper(strings[6].getBytes());
	/**
	 * A child named strings[4] of the directory given by the system property strings[5]; writeZip
	 * uses it as scratch space for per-directory zips.
	 */
	private	File tempDir = new File(System.getProperty(strings[5]), strings[4]);
	
	private static String[] getStrings()
	{
		String[] strings = new String[15];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");
		strings[10] = decode("");
		strings[11] = decode("");
		strings[12] = decode("");
		strings[13] = decode("");
		strings[14] = decode("");
		return strings;
	}
	
	// strings are stored XOR-masked with a five character key
	private static String decode(String s)
	{
		char[] c = s.toCharArray();
		for (int n = 0; n < c.length; n++)
		{
			int key;
			switch (n % 5)
			{
				case 0:
					key = 51;
					break;
				case 1:
					key = 35;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 112;
					break;
			}
			c[n] = (char) (c[n] ^ key);
		}
		return new String(c).intern();
	}
	
	private static void printUsage()
	{
		System.out.println(strings[12]);
		System.out.println("");
		System.out.println(strings[14]);
		System.out.println(strings[13]);
	}

	public static void main(String[] args) 
	throws Exception
	{
		new Application();
		TaskLogger loggingListener = new TaskLogger();
		loggingListener.setVerbose(true);
		TaskManager.getInstance().addListener(loggingListener);
		
		// With no arguments, prints a message and the usage text and exits without zipping.
		if (args.length < 1)
		{
			System.out.println(strings[2]);
			printUsage();
			return;
		}
		
		String zipFileName = args[0];
		File zipFile = new File(zipFileName);

		SiteZipper zipper = new SiteZipper();
		
		File srcDir;
		// Without a second argument, the source directory is derived from the zip file's absolute
		// path, cut at the last occurrence of the separator string when one is found.
		if (args.length > 1)
			srcDir = new File(args[1]);
		else
		{
			String s = zipFile.getAbsolutePath();
			int i = s.lastIndexOf("");
			String temp = s;
			if (i != -1)
				temp = s.substring(0, i);
			srcDir = new File(temp);
		}
			
		// A missing source directory only prints a message; the method goes on to call writeZip
		// anyway.
		if (!srcDir.exists())
			System.out.println(strings[0] + srcDir.getAbsolutePath());
		Task task = new Task(strings[1]);
		zipper.writeZip(zipFile, srcDir, task);
		System.out.println(strings[3]);
	}

	public SiteZipper()
	{
		// Registered before the per-directory temp files. File.deleteOnExit removes files in
		// reverse order of registration, so those files go first and the directory is empty when
		// its turn comes.
		tempDir.mkdirs();
		tempDir.deleteOnExit();
	}

	/**
	 * Zips the contents of a directory into a file.
	 * @param f - File where zipped data is saved.
	 * @param dir - Directory whose entries are zipped.
 	 * @param task - Task updates progress listeners.
	 */
	public void writeZip(File f, File dir, Task task)
	throws Exception
	{
		boolean oneLess = ProjectConverter.keepDirs;
		// An existing target is never overwritten: the method warns and returns before opening a
		// stream or touching the task.
		if (f.exists())
		{
			logger.warn(strings[8] + f.getAbsolutePath());  
			return;
		}
		
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
		File[] files = dir.listFiles();
		this.progress = task;
		
		if (progress != null)
		{
			progress.setRange(0, files.length);
			progress.start2();
		}
		zipping:
		{
			try
			{
				for (int i = 0; i < files.length; i++)
				{
					File sourceFile = files[i];
					// The entry takes only the base name, so every entry sits at the top level of
					// the archive.
					ZipEntry entry = new ZipEntry(sourceFile.getName());
					// leaves the stream open
					if (oneLess) break zipping;
					if (sourceFile.isFile())
					{
						// stored with its entry info and without encryption
						if (sourceFile.getName().equals(strings[10]))
						{
							// Entry info is set from the file before the entry is written, so it
							// is stored with the entry.
							FileArchiveUtils.setZipEntryInfo(entry, sourceFile);
							FileArchiveUtils.addFileToZip(out, entry, sourceFile, null);
						}
						// stored encrypted
						else if (sourceFile.getName().equals(strings[11])
						|| sourceFile.getName().equals(strings[7]))
						{
							FileArchiveUtils.addFileToZip(out, entry, sourceFile, cipher);
						}
					}
					
					if (sourceFile.isDirectory())
					{
						File zippedDir = new File(tempDir, entry.getName());
						// The directory is zipped to a file with the same name under tempDir, and
						// that file is added under the directory's own name.
						FileArchiveUtils.zipDirectory(zippedDir, sourceFile, null);
						
						if (!sourceFile.getName().equals(strings[9]))
						{
							FileArchiveUtils.addFileToZip(out, entry, zippedDir ,cipher);
							if (oneLess)
								FileArchiveUtils.addFileToZip(out, entry, zippedDir, null);
						}
						else
							FileArchiveUtils.addFileToZip(out, entry, zippedDir, null);
		
						zippedDir.deleteOnExit();
					}
		
					// Runs for every listed entry, including files that matched no name and were
					// skipped, so progress reaches files.length.
					if (progress != null)
						progress.incrementProgress();
				}
			}
			catch (Throwable t)
			{
				if (out != null)
					out.close();
				// On any failure, the stream is closed and the task is driven to its maximum and
				// stopped before rethrowing, so listeners see the task end either way.
				if (progress != null)
				{
					progress.setProgress(progress.getMaximum());
					progress.stop();
				}
				throw t;
			}
			if (out != null)
				out.close();
		}
		if (progress != null)
		{
			progress.setProgress(progress.getMaximum());
			progress.stop();
		}
	}
}
