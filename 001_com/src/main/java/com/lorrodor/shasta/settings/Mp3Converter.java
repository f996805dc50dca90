package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.yodeler.QSoundUtilities;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * This class converts sound files to MP3 files in a temporary directory.
 */
public final class Mp3Converter
{
	private static final String[] names;

	private static File tempDirectory;

	/**
	 * Converts the input file to an MP3 file on disk.
	 *
	 * @param file        The sound file on disk to convert.
	 * @param encoding    The audio encoding to use.
	 * @param forceUpdate The conversion flag passed to the sound utilities.
	 *
	 * @return The generated MP3 file.
	 *
	 * @throws Exception If an I/O or system error occurs.
	 */
	public static File convertToMp3(File file, AudioQuality encoding, boolean forceUpdate) throws Exception
	{
		//	create an MP3 file in the temporary directory
		File outputFile = new File(getTempDirectory(), FileUtils.getBaseName(file) + names[0]);
		if (outputFile.exists())
			outputFile.delete();

		InputStream inputStream = null;
		BufferedOutputStream outputStream = null;

		//	open the input and output streams
		try
		{
			inputStream = QSoundUtilities.getMp3InputStream(file, encoding.getFormat(), forceUpdate);
			outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

			//	read the input stream and store the contents to the temporary file
			StreamUtils.copyStream(inputStream, outputStream);
		}
		finally
		{
			//	close the input and output streams
			StreamUtils.closeQuietly(inputStream);
			StreamUtils.flushAndCloseQuietly(outputStream);
		}

		return outputFile;
	}

	/**
	 * Returns the temporary space for converted files.
	 *
	 * @return The temporary directory.
	 */
	public static File getTempDirectory()
	{
		if (tempDirectory == null)
		{
			File cacheDirectory = com.lorrodor.shasta.util.QSystemUtilities.getCacheDir();
			tempDirectory = new File(cacheDirectory, names[1]);

			if (!tempDirectory.exists())
				tempDirectory.mkdirs();
		}

		return tempDirectory;
	}

	static
	{
		String[] strings = new String[2];

		String string = "";
		char[] chars = string.toCharArray();
		for (int i = 0, m = chars.length; i < m; i++)
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 65 : (i % 5 == 1 ? 65 : (i % 5 == 2 ? 29 : (i % 5 == 3 ? 83 : 106)))));
		strings[0] = new String(chars).intern();

		string = "";
		chars = string.toCharArray();
		for (int i = 0, m = chars.length; i < m; i++)
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 65 : (i % 5 == 1 ? 65 : (i % 5 == 2 ? 29 : (i % 5 == 3 ? 83 : 106)))));
		strings[1] = new String(chars).intern();

		names = strings;
	}
}
