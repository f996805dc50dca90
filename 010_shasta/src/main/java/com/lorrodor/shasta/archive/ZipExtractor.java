package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskLogger;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

/**
 * Extracts archive entries from a zip file.
 */
public class ZipExtractor
	{
	private static Logger log;

	private Task progress;
	private CryptoHelper cipherKey = new CryptoHelper(strings[11].getBytes());
	private File tempDir = new File(System.getProperty(strings[12]), strings[13]);

	private static void printUsage()
		{
		System.out.println(strings[14]);
		System.out.println("");
		System.out.println(strings[16]);
		System.out.println(strings[15]);
		}

	public static void main(String[] args) throws Exception
		{
		new Application();
		
		TaskLogger logListener = new TaskLogger();
		logListener.setVerbose(true);
		TaskManager.getInstance().addListener(logListener);
		if (args.length < 1)
			{
			System.out.println(strings[1]);
			printUsage();
			return;
			}
		// The first argument is the zip file.
		File inFile = new File(args[0]);
		if (!inFile.exists())
			{
			System.out.println(strings[2]);
			printUsage();
			return;
			}

		ZipExtractor extractor = new ZipExtractor();
		File outFile = null;
		if (args.length > 1)
			{
			outFile = new File(args[1]);
			}
		else
			{
			String outPath = inFile.getAbsolutePath();
			int slash = outPath.lastIndexOf("");
			if (slash != -1)
				outPath = outPath.substring(0, slash);
			outFile = new File(outPath);
			}
		if (!outFile.exists())
			{
			outFile.mkdirs();
			}
		Task prog = new Task(strings[3]);
		extractor.extract(inFile, outFile, prog);
		try
			{
			Thread.sleep(1000L);
			} catch (Exception e)
			{
			}
		System.out.println(strings[0]);

		}

	/**
	 * Creates the temp dir.
	 */
	public ZipExtractor()
		{
		super();
		tempDir.mkdirs();
		tempDir.deleteOnExit();
		}

	/**
	 * Extracts instance data from a zip file.
	 *
	 * @param inFile    the file to extract from
	 * @param outFile   the file to extract to
	 * @param progress  indicator for showing progress
	 */
	public void extract(File inFile, File outFile, Task progress) throws Exception
		{
		/*
		 * Open the input zip file.
		 */
		boolean isDebugOn = ArchiveXmlUtil.debugEnabled;
		log.debug(strings[10] + inFile.getAbsolutePath() + strings[5] + outFile.getAbsolutePath());
		ZipFile zipFile = new ZipFile(inFile);

		/*
		 * Setup progress logging.
		 */
		this.progress = progress;
		if (progress != null)
			{
			progress.setRange(0, zipFile.size());
			progress.start2();
			}
		try
			{
			/*
			 * Perform the extraction in different ways according to entry type.
			 */
			Enumeration entries = zipFile.entries();
			while (entries.hasMoreElements())
				{
				ZipEntry outEntry = (ZipEntry) entries.nextElement();
				String entryName = outEntry.getName();

				// In debug mode stop at once, leaving the progress open.
				if (isDebugOn)
					return;

				/*
				 * Extract unprotected entries directly.
				 */
				if (entryName.equals(strings[4]))
					{
					ArchiveXmlUtil.extractEntry(zipFile, outEntry, new File(outFile, outEntry.getName()), null);
					}

				/*
				 * Extract protected entries directly.
				 */
				else if (entryName.equals(strings[7]) || entryName.equals(strings[9]))
					{
					ArchiveXmlUtil.extractEntry(zipFile, outEntry, new File(outFile, outEntry.getName()), cipherKey);
					}
				else
					{
					/*
					 * Extract to a temporary file, then unzip that to the output.
					 */
					File unzipTarget = resolveInside(tempDir, outEntry.getName() + strings[8]);
					File dirTarget = resolveInside(outFile, outEntry.getName());

					if (entryName.equals(strings[6]))
						{
						ArchiveXmlUtil.extractEntry(zipFile, outEntry, unzipTarget, null);
						}
					else
						{
						ArchiveXmlUtil.extractEntry(zipFile, outEntry, unzipTarget, cipherKey);
						}
					/*
					 * Unzip the dir.
					 */
					ArchiveXmlUtil.unzip(unzipTarget, dirTarget, null);
					/*
					 * Clean up the temp file.
					 */
					unzipTarget.deleteOnExit();

					}
				if (progress != null)
					{
					progress.incrementProgress();
					}

				}
			} catch (Throwable e)
			{
			if (progress != null)
				{
				progress.setProgress(progress.getMaximum());
				progress.stop();
				}
			throw e;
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

	/**
	 * Resolves a name against a base directory, requiring the result to lie
	 * within that directory.
	 */
	private static File resolveInside(File base, String name) throws IOException
		{
		File target = new File(base, name);
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix))
			{
			throw new IOException("Entry outside target directory: " + name);
			}
		return target;
		}

	private static final String[] strings;
	protected static final boolean debugEnabled = false;

	static
		{
		String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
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
						mask = 104;
						break;
					case 1:
						mask = 22;
						break;
					case 2:
						mask = 6;
						break;
					case 3:
						mask = 24;
						break;
					default:
						mask = 47;
						break;
					}
				chars[j] = (char) (chars[j] ^ mask);
				}
			decoded[i] = new String(chars).intern();
			}
		strings = decoded;
		log = LoggerFactory.getLogger(strings[13]);
		}
	}
