/*
 * A command-line tool that opens one settings file, decrypts it with the CryptoHelper shared by
 * SettingsManager, loads it into AppSettings and prints the result.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.util.StreamUtils;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads the client's settings from the specified file and prints them.
 * 
 */
public class PropertiesReader
{
	private static final String[] messages;
	/**
	 * State -1 stores messages[0], then state 0 stores messages[1] and ends the loop; each string
	 * is XORed with a five-value repeating key.
	 */
	static
	{
		String[] ms = new String[2];
		int ix = 0;
		String flow = "";
		int state = -1;
		for (;;)
		{
			int current = state;
			char[] chars = flow.toCharArray();
			int length = chars.length;
			for (int i = 0; (length) > i; i++)
			{
				chars[i] = (char) (chars[i] ^ (char) ((i % 5) == 0 ? 3 : (i % 5) == 1 ? 115 : (i % 5) == 2 ? 52
						: (i % 5) == 3 ? 127 : 34));
			}
			String decoded = new String(chars).intern();
			switch (current)
			{
			case 0:
				ms[ix] = decoded;
				messages = ms;
				break;
			default:
				ms[ix] = decoded;
				ix = 1;
				flow = "";
				state = 0;
				continue;
			}
			break;
		}
	}
	
	public static void main(String[] args) throws Exception
	{
		// Exactly one argument, the file path, is accepted; any other count prints usage and reads
		// nothing.
		if (args.length != 1)
		{
			System.out.println(messages[0]);
			return;
		}
		
		String filename = args[0];
		
		// report file for verification
		System.out.println(messages[1] + filename);
		
		// load settings
		AppSettings prefs = new AppSettings();
		
		FileInputStream fis = new FileInputStream(filename);
		InputStream is = null;
		try
		{
			is = SettingsManager.decryptor.createDecryptStream(fis);
			// If the decrypt stream cannot be created, is stays null when the finally block runs.
			prefs.load(is);
			
			// Printing goes through AppSettings.toString, which can raise the shared usageCount.
			System.out.println(prefs);
		}
		finally
		{
			StreamUtils.closeQuietly(fis);
			StreamUtils.closeQuietly(is);
		}
	}
	
}
