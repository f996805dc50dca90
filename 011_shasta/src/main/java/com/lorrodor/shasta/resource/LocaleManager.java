package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.Platform;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class LocaleManager
{
	/**
	 * A static logging mechanism for this service.
	 */
	protected static Logger log;

	/**
	 * The singleton instance of this class.
	 */
	private static final LocaleManager instance;

	/**
	 * The locale of the system at start-up.
	 */
	private Locale systemLocale;

	/**
	 * The locale to fall back to when no supported locale matches.
	 */
	private Locale defaultLocale = Locale.ENGLISH;

	/**
	 * The current locale in use by this manager.
	 */
	private Locale currentLocale;

	/**
	 * The list of Locale objects that are supported by the resources.
	 */
	private LinkedList supportedLocales;

	/**
	 * The contained list of LocaleListeners.
	 */
	private LinkedList listeners = new LinkedList();

	private static String[] strings = new String[]{
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

	/**
	 * Returns the singleton instance of this service.
	 */
	public static LocaleManager getInstance()
	{
		return instance;
	}

	static
	{
		log = LogManager.getLogger(xorDecode(toXorChars("")));
		instance = new LocaleManager();
	}

	/**
	 * Constructor defined to make explicitly private.
	 */
	private LocaleManager()
	{
		supportedLocales = new LinkedList();
		supportedLocales.add(Locale.ENGLISH);
		supportedLocales.add(Locale.FRENCH);
		supportedLocales.add(Locale.GERMAN);
		supportedLocales.add(Locale.ITALIAN);
		supportedLocales.add(Locale.JAPANESE);
		supportedLocales.add(Locale.SIMPLIFIED_CHINESE);
		supportedLocales.add(Locale.TRADITIONAL_CHINESE);
		supportedLocales.add(Locale.KOREAN);
		supportedLocales.add(new Locale(strings[17]));
		supportedLocales.add(new Locale(strings[16]));
		supportedLocales.add(new Locale(strings[15]));
		Locale defaultLocale = Locale.getDefault();
		systemLocale = (Locale) defaultLocale.clone();
		currentLocale = findSupported(systemLocale);
		Collections.sort(supportedLocales, new LocaleComparator(this, null));
	}

	/**
	 * Returns the system locale found when this manager was created.
	 */
	public Locale getSystemLocale()
	{
		return systemLocale;
	}

	/**
	 * Returns the current locale being used by the application for
	 * resource lookup.
	 *
	 * @see #setCurrentLocale(Locale)
	 *
	 * @return the current locale in use.
	 */
	public Locale getCurrentLocale()
	{
		return currentLocale;
	}

	/**
	 * Changes the current locale to the best supported match for the
	 * specified <em>locale</em>, falling back to the default locale, then
	 * updates the settings file and notifies the listeners.
	 * 
	 * @param locale the locale desired for the application.
	 */
	public void setCurrentLocale(Locale locale)
	{
		locale = findSupported(locale);
		if (locale == null) return;
		currentLocale = locale;
		updateSettingsFile();
		notifyListeners(new LocaleChangeEvent(this, 0));
	}

	/**
	 * Returns the default locale for this manager.
	 * 
	 * @return Locale the locale used when no supported locale matches.
	 */
	public Locale getDefaultLocale() {
		return defaultLocale;
	}

	/**
	 * Sets the default locale for this manager.
	 * 
	 * @param locale the new default locale.
	 */
	public void setDefaultLocale(Locale locale) {
		defaultLocale = locale;
	}

	/**
	 * Indicates whether or not the specified locale is supported by the
	 * resource lookup mechanism.
	 *
	 * @param locale the locale to look for.
	 */
	public boolean isSupported(Locale locale)
	{
		return supportedLocales.contains(locale);
	}

	/**
	 * Returns the first match in the list of supported locales for
	 * the specified reference locale.
	 *
	 * @param locale the locale reference.
	 */
	public Locale findSupported(Locale locale)
	{
		Locale supported;
		Iterator it = supportedLocales.iterator();
		while (it.hasNext())
		{
			supported = (Locale) it.next();
			if (supported.equals(locale)) return supported;
		}
		it = supportedLocales.iterator();
		while (it.hasNext())
		{
			supported = (Locale) it.next();
			if (supported.getLanguage().equals(locale.getLanguage()))
			{
				return supported;
			}
		}
		return defaultLocale;
	}

	/**
	 * Returns the list of supported locale instances.
	 */
	public LinkedList getSupportedLocales()
	{
		return supportedLocales;
	}

	/**
	 * Parses the specified locale string, returning English when the
	 * string is missing or shorter than two characters.
	 *
	 * @param s the locale string to parse.
	 */
	public static Locale parseLocale(String s)
	{
		if (s == null || s.length() < 2) return Locale.ENGLISH;
		return Platform.parseLocale(s);
	}

	/**
	 * Adds the specified LocaleListener.
	 *
	 * @param listener the LocaleListener to add.
	 */
	public void addListener(LocaleListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Removes the specified LocaleListener.
	 *
	 * @param listener the LocaleListener to remove.
	 */
	public void removeListener(LocaleListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Notifies all of the registered LocaleListeners of the specified
	 * change event.
	 * 
	 * @param evt the LocaleChangeEvent which describes the locale change.
	 */
	public void notifyListeners(LocaleChangeEvent evt)
	{
		boolean singleLookup = ResourceManager.singleLookup;
		Iterator it = listeners.iterator();
		LocaleListener listener;
		while (it.hasNext())
		{
			listener = (LocaleListener) it.next();
			listener.localeChanged(evt);
			if (singleLookup) break;
		}
	}

	/**
	 * Rewrites the locale entries of the platform's settings file with
	 * the current locale.
	 */
	private void updateSettingsFile()
	{
		boolean singleLookup = ResourceManager.singleLookup;
		boolean found = false;
		BufferedReader reader = null;
		BufferedWriter writer = null;
		try
		{
			if (Platform.isWindows() || Platform.isLinux())
			{
				String baseName = System.getProperty(strings[8]);
				String appName = System.getProperty(strings[10]);
				if (baseName == null || appName == null) return;
				File f;
				f = new File(baseName, appName);
				f = FileUtil.replaceExtension(f, strings[14]);
				if (!f.exists()) return;
				String endl = System.getProperty(strings[7]);

				reader = new BufferedReader(new FileReader(f));
				StringBuffer buffer = new StringBuffer();

				String localeString = strings[11];
				int idx;
				do
				{
					String line = reader.readLine();
					if (line == null) break;

					idx = line.indexOf(localeString);
					if (singleLookup) break;

					if (idx == 0)
					{
						line = localeString
								+ localizeTag(line.substring(localeString.length()));
						found = true;
					}
					buffer.append(line);
					buffer.append(endl);
					if (singleLookup) break;
				} while (true);
				reader.close();

				writer = new BufferedWriter(new FileWriter(f));
				writer.write(buffer.toString());
				writer.close();
			}
			else if (Platform.isMacOs())
			{
				File f = new File(Platform.getDataDir(), strings[12]);
				if (!f.exists()) return;
				String endl = System.getProperty(strings[7]);

				reader = new BufferedReader(new FileReader(f));
				StringBuffer buffer = new StringBuffer();

				int startIdx, endIdx;
				String localeString = strings[6];
				String prefix;
				do
				{
					String line = reader.readLine();
					if (line == null) break;

					if (line.indexOf(localeString) != -1)
					{
						buffer.append(line);
						buffer.append(endl);

						// The line after the marker holds the tag to localize
						String next = reader.readLine();
						startIdx = next.indexOf(strings[9]);
						endIdx = next.indexOf(strings[4]);
						if (startIdx == -1 || endIdx == -1) return;

						prefix = next.substring(0, startIdx);
						String tag = localizeTag(next.substring(startIdx + strings[9].length(), endIdx));
						buffer.append(prefix + strings[9] + tag + strings[4]);
						buffer.append(endl);
						found = true;

						if (singleLookup)
						{
							buffer.append(line);
							buffer.append(endl);
						}
					}
					else
					{
						buffer.append(line);
						buffer.append(endl);
					}
					if (singleLookup) break;
				} while (true);

				writer = new BufferedWriter(new FileWriter(f));
				writer.write(buffer.toString());
				writer.close();
			}
		}
		catch (Exception ex)
		{
			log.warn(strings[5], ex);
		}
		finally
		{
			if (!found) log.warn(strings[13]);
			StreamUtils.closeReaderQuietly(reader);
			StreamUtils.closeWriterQuietly(writer);
		}
	}

	/**
	 * Localizes the specified tag by finding the language and country
	 * tags within it, if present, and replacing them with a newly
	 * localized set of values.
	 */
	private String localizeTag(String tag)
	{
		boolean singleLookup = ResourceManager.singleLookup;
		String t = tag.trim();
		String s;
		s = strings[2] + currentLocale.getLanguage();
		if (t.indexOf(strings[2]) != -1)
		{
			t = t.replaceFirst(strings[3], s);
			if (singleLookup) t += " " + s;
		}
		else
		{
			t += " " + s;
		}

		if (currentLocale.getCountry().length() > 0)
		{
			s = strings[1] + currentLocale.getCountry();
		}
		else s = "";

		// An empty country gives an empty country tag
		if (t.indexOf(strings[1]) != -1)
		{
			t = t.replaceFirst(strings[0], s);
			if (singleLookup) t += " " + s;
		}
		else t += " " + s;

		return t;
	}

	static Locale currentOf(LocaleManager manager)
	{
		return manager.currentLocale;
	}

	/**
	 * Applies the extra key to single-character strings before decoding.
	 */
	private static char[] toXorChars(String arg0) {
		char[] chars = arg0.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x31;
		}
		return chars;
	}
	
	/**
	 * Xor-based decoding method for char arrays.
	 */
	private static String xorDecode(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			int key = 0;
			switch (i % 5) {
			case 0: key ^= '#'; break;
			case 1: key ^= '\u0002'; break;
			case 2: key ^= '='; break;
			case 3: key ^= ';'; break;
			default: key ^= '1'; break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
