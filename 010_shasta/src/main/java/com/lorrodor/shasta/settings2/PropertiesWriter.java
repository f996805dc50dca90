/*
 * A command-line tool that builds an AppSettings from six arguments, echoes each one, and writes
 * the settings through the encrypting stream of SettingsManager's shared CryptoHelper.
 * FileOutputStream creates the target file or truncates an existing one.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Writes the client's settings to the specified file.
 * 
 */
public class PropertiesWriter
{
	private static final String[] messages;
	/**
	 * State -1 fills messages[0], then states 0 to 6 fill messages[1] to messages[7]; state 6
	 * publishes the array. Each string is XORed with a five-value repeating key.
	 */
	static
	{
		String[] ms = new String[8];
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
				chars[i] = (char) (chars[i] ^ (char) ((i % 5) == 0 ? 33 : (i % 5) == 1 ? 113 : (i % 5) == 2 ? 84
						: (i % 5) == 3 ? 12 : 120));
			}
			String decoded = new String(chars).intern();
			switch (current)
			{
			case 0:
				ms[ix] = decoded;
				ix = 2;
				flow = "";
				state = 1;
				continue;
			case 1:
				ms[ix] = decoded;
				ix = 3;
				flow = "";
				state = 2;
				continue;
			case 2:
				ms[ix] = decoded;
				ix = 4;
				flow = "";
				state = 3;
				continue;
			case 3:
				ms[ix] = decoded;
				ix = 5;
				flow = "";
				state = 4;
				continue;
			case 4:
				ms[ix] = decoded;
				ix = 6;
				flow = "";
				state = 5;
				continue;
			case 5:
				ms[ix] = decoded;
				ix = 7;
				flow = "";
				state = 6;
				continue;
			case 6:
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
		// Arguments in order are file, port, name, host, locale and enabled flag; any other count
		// prints usage and writes nothing.
		if (args.length != 6)
		{
			System.out.println(messages[2]);
			return;
		}
		
		// report settings for verification
		System.out.println(messages[1] + args[0]);
		System.out.println(messages[5] + args[1]);
		System.out.println(messages[0] + args[2]);
		System.out.println(messages[3] + args[3]);
		System.out.println(messages[4] + args[4]);
		System.out.println(messages[7] + args[5]);
		
		// Parsing comes after the echo, so a bad port such as "abc" is printed first and then
		// fails in Integer.parseInt before the file is opened.
		File file = new File(args[0]);
		int port = Integer.parseInt(args[1]);
		String name = args[2];
		String host = args[3];
		Locale locale = QSystemUtilities.parseLocale(args[4]);
		// Any value other than a case-insensitive "true" gives false.
		boolean enabled = Boolean.parseBoolean(args[5]);
		
		AppSettings settings = new AppSettings();
		settings.setPort(port);
		settings.setName(name);
		settings.setHost(host);
		settings.setLocale(locale);
		settings.setEnabled(enabled);
		
		System.out.println(messages[6] + file.getAbsolutePath());
		FileOutputStream fos = new FileOutputStream(file);
		// Reading SettingsManager.decryptor triggers SettingsManager's static initialisation,
		// which also creates its logger and its single instance.
		OutputStream os = SettingsManager.decryptor.createEncryptStream(fos);
		// If store throws, the exception leaves main before os.close() runs.
		settings.store(os);
		os.close();
	}
	
}
