/*
 * Holds five client settings (host, port, name, locale and an enabled flag) and moves them to and
 * from java.util.Properties streams. The property keys and message strings are set in the static
 * initializer before any instance is used. load and store both close the stream they receive, so
 * callers hand it over. toString and store also touch shared counters: toString adds to usageCount
 * while LoggerFactory.stopFlag is non-zero, and store adds to stopFlag when usageCount was
 * non-zero.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Holds application settings.
 * 
 */
public class AppSettings
{
	/**
	 * Stays -1 until set or loaded.
	 */
	private int port = -1;
	private static String keyPort;
	
	private String name = "";
	private static String keyName;
	
	private String host = "";
	private static String keyHost;
	
	/**
	 * Null until set or loaded; store calls locale.toString(), so storing with a null locale
	 * throws NullPointerException.
	 */
	private Locale locale = null;
	private static String keyLocale;
	
	// when false, only the stored locale stays supported
	private boolean enabled = false;
	private static String keyEnabled;
	private static final String[] messages;
	/**
	 * Fills fields in a fixed order: states 5 to 9 set keyLocale, keyEnabled, keyName, keyPort and
	 * keyHost, then state -1 fills messages[0] and states 0 to 4 fill messages[1] to messages[5];
	 * state 4 publishes the array and leaves the loop. Each string is XORed position by position
	 * with a five-value repeating key.
	 */
	static
	{
		String[] ms = new String[6];
		int ix = 0;
		String flow = "";
		int state = 5;
		for (;;)
		{
			int current = state;
			char[] chars = flow.toCharArray();
			int length = chars.length;
			for (int i = 0; (length) > i; i++)
			{
				chars[i] = (char) (chars[i] ^ (char) ((i % 5) == 0 ? 56 : (i % 5) == 1 ? 25 : (i % 5) == 2 ? 48
						: (i % 5) == 3 ? 118 : 116));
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
				messages = ms;
				break;
			case 5:
				keyLocale = decoded;
				flow = "";
				state = 6;
				continue;
			case 6:
				keyEnabled = decoded;
				flow = "";
				state = 7;
				continue;
			case 7:
				keyName = decoded;
				flow = "";
				state = 8;
				continue;
			case 8:
				keyPort = decoded;
				flow = "";
				state = 9;
				continue;
			case 9:
				keyHost = decoded;
				flow = "";
				state = -1;
				continue;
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
	
	public int getPort()
	{
		return port;
	}
	
	public void setPort(int port)
	{
		this.port = port;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getHost()
	{
		return host;
	}
	
	public void setHost(String host)
	{
		this.host = host;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public Locale getLocale()
	{
		return locale;
	}
	
	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}
	
	/**
	 * inp is closed even if reading fails. A missing port key passes null to Integer.parseInt,
	 * which throws NumberFormatException; missing host or name become null; enabled is true only
	 * for a case-insensitive "true".
	 */
	public void load(InputStream inp) throws IOException
	{
		Properties prop = new Properties();
		try
		{
			prop.load(inp);
		}
		finally
		{
			StreamUtils.closeQuietly(inp);
		}
		
		setHost(prop.getProperty(keyHost));
		setPort(Integer.parseInt(prop.getProperty(keyPort)));
		setName(prop.getProperty(keyName));
		setLocale(QSystemUtilities.parseLocale(prop.getProperty(keyLocale)));
		setEnabled(Boolean.parseBoolean(prop.getProperty(keyEnabled)));
	}
	
	/**
	 * usageCount is sampled before writing. The stream is flushed and closed in finally; if
	 * prop.store throws, the exception propagates and stopFlag is not incremented.
	 */
	public void store(OutputStream outp) throws IOException
	{
		
		int count = usageCount;
		
		Properties prop = new Properties();
		prop.put(keyHost, host);
		prop.put(keyPort, Integer.toString(port));
		prop.put(keyName, name);
		prop.put(keyLocale, locale.toString());
		prop.put(keyEnabled, Boolean.toString(enabled));
		try
		{
			prop.store(outp, messages[5]);
		}
		finally
		{
			StreamUtils.flushAndCloseQuietly(outp);
		}
		
		if (count != 0)
		{
			int blacklistCount = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
			blacklistCount++;
			com.lorrodor.shasta.util.LoggerFactory.stopFlag = blacklistCount;
		}
	}
	
	/**
	 * Shared by every instance; only toString increments it.
	 */
	public static int usageCount = 0;
	
	@Override
	public String toString()
	{
		// A null locale prints as "null" here; the string concatenation does not throw.
		String text = messages[3] + host + messages[2] + port + messages[4] + name + messages[0] + locale + messages[1]
				+ enabled;
		
		if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
		{
			usageCount++;
		}
		
		return text;
	}
}
