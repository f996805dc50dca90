/*
 * Builds a zip archive from the top-level entries of a directory, either from the command line
 * through main or by calling compress directly. main registers a verbose TaskLogger with the
 * TaskManager, works out the source directory and hands a Task to compress for progress reporting.
 * In compress, inFile is the zip to create and outDir is the directory it reads from. Messages,
 * entry names and key text come from the strings table, which the static block fills before any
 * instance or main can run.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskLogger;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.ResolutionFlags;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Creates a zip archive from the files of a directory.
 */
public class ZipCompressor
	{
	private static Logger log;
	private Task progress;
	/**
	 * The key bytes come from getBytes with no charset, so they follow the JVM's default encoding.
	 */
	private CryptoHelper cipherKey = new CryptoHelper(strings[8].getBytes());
	/**
	 * The parent directory is taken from a system property; its child name is the same strings
	 * entry used as the logger name.
	 */
	private File tempDir = new File(System.getProperty(strings[7]), strings[6]);

	/**
	 * Creates the temp dir.
	 */
	public ZipCompressor()
		{
		super();
		tempDir.mkdirs();
		// deleteOnExit can only remove the directory if it is empty when the JVM exits.
		tempDir.deleteOnExit();
		}

	private static void printUsage()
		{
		System.out.println(strings[9]);
		System.out.println("");
		System.out.println(strings[10]);
		System.out.println(strings[11]);
		}

	public static void main(String[] args) throws Exception
		{
		// The Application instance is not kept; only its construction runs.
		new Application();
		TaskLogger logListener = new TaskLogger();
		logListener.setVerbose(true);
		TaskManager.getInstance().addListener(logListener);
		if (args.length < 1)
			{
			System.out.println(strings[12]);
			printUsage();
			return;
			}

		File inFile = new File(args[0]);

		ZipCompressor compressor = new ZipCompressor();
		File outDir = null;
		if (args.length > 1)
			{
			outDir = new File(args[1]);
			}
		else
			{
			String outPath = inFile.getAbsolutePath();
			int slash = outPath.lastIndexOf("");
			if (slash != -1)
				{
				outPath = outPath.substring(0, slash);
				}
			outDir = new File(outPath);
			}
		// A missing directory is only reported here; it is not created.
		if (!outDir.exists())
			{
			System.out.println(strings[15] + outDir.getAbsolutePath());
			}
		Task prog = new Task(strings[14]);
		compressor.compress(inFile, outDir, prog);
		System.out.println(strings[13]);

		}

	/**
	 * Writes the files of a directory into a new zip file; does nothing if
	 * the zip file already exists.
	 */
	public void compress(File inFile, File outDir, Task progress) throws Exception
		{
		// This reads the flag from ArchiveXmlUtil, not this class's own debugEnabled.
		boolean isDebugOn = ArchiveXmlUtil.debugEnabled;
		if (inFile.exists())
			{
			log.warn(strings[2] + inFile.getAbsolutePath());
			return;
			}

		ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(inFile));
		File[] outEntries = outDir.listFiles();

		/*
		 * Setup progress logging.
		 */
		this.progress = progress;
		if (progress != null)
			{
			// The range is the number of top-level entries. Each loop pass increments once, even
			// for skipped entries, so three entries give a range of 0 to 3 and three increments.
			progress.setRange(0, outEntries.length);
			progress.start2();
			}
		// In debug mode the loop is left without closing the stream.
		compression:
			{
			try
				{

				/*
				 * Perform the compression in different ways according to entry type.
				 */
				for (int i = 0; i < outEntries.length; i++)
					{
					File outFile = outEntries[i];
					// The entry name is the bare file name, with no directory part.
					ZipEntry outEntry = new ZipEntry(outFile.getName());

					/*
					 * For debugging.
					 */
					if (isDebugOn)
						break compression;

					/*
					 * Write files directly.
					 */
					if (outFile.isFile())
						{

						/*
						 * Copy unprotected entries directly.
						 */
						if (outFile.getName().equals(strings[1]))
							{
							// Files named strings[1] or strings[4] get prepareStoredEntry and are
							// written without a key. strings[5] is written through cipherKey
							// without that step. Files matching no name are left out but still
							// count toward progress.
							ArchiveXmlUtil.prepareStoredEntry(outEntry, outFile);
							ArchiveXmlUtil.writeEntry(zipOut, outEntry, outFile, null);
							}

						/*
						 * Copy protected entries directly.
						 */
						else if (outFile.getName().equals(strings[5]))
							{
							ArchiveXmlUtil.writeEntry(zipOut, outEntry, outFile, cipherKey);
							}
						else if (outFile.getName().equals(strings[4]))
							{
							ArchiveXmlUtil.prepareStoredEntry(outEntry, outFile);
							ArchiveXmlUtil.writeEntry(zipOut, outEntry, outFile, null);
							}
						}
					else if (outFile.isDirectory() && outFile.getName().equals(strings[3]))
						{
						// Only the named directory's direct children are listed. Each is written
						// without a key under the strings[0] prefix.
						File[] files = outFile.listFiles();
						for (int j = 0; j < files.length; j++)
							{
							File subFile = files[j];
							ZipEntry subEntry = new ZipEntry(strings[0] + subFile.getName());
							ArchiveXmlUtil.writeEntry(zipOut, subEntry, subFile, null);
							}
						}

					//	progress
					if (progress != null)
						{
						progress.incrementProgress();
						}
					}
				} catch (Throwable e)
				{
				// On any failure the stream is closed and progress is forced to its maximum before
				// the error is rethrown.
				if (zipOut != null)
					{
					zipOut.close();
					}

				if (progress != null)
					{
					progress.setProgress(progress.getMaximum());
					progress.stop();
					}
				throw e;
				}
			if (zipOut != null)
				{
				zipOut.close();
				}
			}

		/*
		 * End logging.
		 */
		if (progress != null)
			{
			progress.setProgress(progress.getMaximum());
			progress.stop();
			}
		}

	private static final String[] strings;
	protected static final boolean debugEnabled = false;

	/**
	 * Each character is XORed with a mask chosen by its position modulo 5. Positions 0, 5 and 10
	 * share the first mask, and the cases for 0 and 4 use the same value. The logger is fetched
	 * only after strings is assigned, because its name is strings[6].
	 */
	static
		{
		String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			{
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
				{
				int mask;
				switch (j % 5)
					{
					case 0:
						mask = 115;
						break;
					case 1:
						mask = 107;
						break;
					case 2:
						mask = 56;
						break;
					case 3:
						mask = 95;
						break;
					default:
						mask = 115;
						break;
					}
				chars[j] = (char) (chars[j] ^ mask);
				}
			decoded[i] = new String(chars).intern();
			}
		strings = decoded;
		log = ResolutionFlags.getLogger(strings[6]);
		}
	}
