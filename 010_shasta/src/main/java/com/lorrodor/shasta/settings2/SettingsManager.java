/*
 * Lazily loads the client's AppSettings from an encrypted file under the application root and,
 * unless the loaded settings are enabled, cuts LocaleManager's supported locales down to the
 * stored one. The static initializer fills five message strings and only then builds the logger,
 * the CryptoHelper keyed from messages[4] and the single instance. getSettings keeps the first
 * successful result for later calls.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Manages client application settings.
 * 
 */

public class SettingsManager
{
	
	private static final Logger LOG;
	
	private static final String[] messages;
	/**
	 * State -1 fills messages[0], and states 0 to 3 fill messages[1] to messages[4]. State 3
	 * creates LOG, decryptor and instance only after the array is complete, because decryptor is
	 * keyed from the bytes of messages[4].
	 */
	static
	{
		String[] ms = new String[5];
		int ix = 0;
		String flow = "";
		int state = -1;
		for (;;)
		{
			int current = state;
			// Two steps: xorToChars changes only single-character input, then xorToString applies
			// the five-value key.
			String decoded = xorToString(xorToChars(flow));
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
				messages = ms;
				LOG = LogConfig.getLogger(xorToString(xorToChars("")));
				decryptor = new CryptoHelper(messages[4].getBytes());
				instance = new SettingsManager();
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
	
	public static SettingsManager getInstance()
	{
		return instance;
	}
	
	/**
	 * Only a non-null result is cached; when loadSettings fails it returns null, settings stays
	 * null, and the next call reads the file again.
	 */
	public AppSettings getSettings()
	{
		if (settings == null)
		{
			settings = loadSettings();
		}
		return settings;
	}
	
	private AppSettings loadSettings()
	{
		AppSettings settings = new AppSettings();
		
		File settingsFile = new File(QSystemUtilities.getRootDir(), messages[1]);
		LOG.debug(messages[2] + settingsFile);
		
		// a missing file is only logged; reading is attempted anyway
		boolean exists = settingsFile.exists();
		if (!exists)
		{
			LOG.debug(messages[3]);
		}
		
		FileInputStream input = null;
		InputStream is = null;
		try
		{
			// A missing file makes FileInputStream throw, which the catch turns into a logged
			// error and a null result.
			input = new FileInputStream(settingsFile);
			is = decryptor.createDecryptStream(input);
			settings.load(is);
		}
		catch (Exception ex)
		{
			// Any exception, including one from Integer.parseInt inside load, is logged without
			// its stack trace.
			LOG.error(messages[0]);
			return null;
		}
		finally
		{
			StreamUtils.closeQuietly(input);
			StreamUtils.closeQuietly(is);
		}
		
		// unless enabled, keep only the stored locale among the supported ones
		if (!settings.isEnabled())
		{
			// Removing through the iterator edits the returned list itself; with a stored locale
			// of de and supported [en, de, fr], only [de] is left, and a null stored locale
			// removes every entry.
			java.util.List<Locale> locales = LocaleManager.getInstance().getSupportedLocales();
			for (Iterator<Locale> i = locales.iterator(); i.hasNext();)
			{
				Locale locale = i.next();
				if (!locale.equals(settings.getLocale()))
				{
					i.remove();
				}
			}
		}
		
		return settings;
	}
	
	static final CryptoHelper decryptor;
	
	private static SettingsManager instance;
	
	private SettingsManager()
	{
	}
	
	private AppSettings settings;
	
	/**
	 * Only a single-character input is XORed with 40; empty or longer input passes through
	 * unchanged.
	 */
	private static char[] xorToChars(String input)
	{
		char[] out = input.toCharArray();
		if (out.length == 1)
		{
			out[0] ^= 40;
		}
		return out;
	}
	
	/**
	 * Modifies the given array in place and returns an interned string; for example index 6 has
	 * remainder 1 and is XORed with 78.
	 */
	private static String xorToString(char[] input)
	{
		int length = input.length;
		char[] chars = input;
		for (int i = 0; (length) > i; i++)
		{
			chars[i] = (char) (chars[i] ^ (char) ((i % 5) == 0 ? 100
					: (i % 5) == 1 ? 78 : (i % 5) == 2 ? 59 : (i % 5) == 3 ? 50 : 40));
		}
		return new String(chars).intern();
	}
}
