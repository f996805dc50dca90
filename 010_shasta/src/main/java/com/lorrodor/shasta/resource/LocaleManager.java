package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 *  This class is used to manage locales. This includes the settings for the current
 *  locale, as well as the management of the list of supported locales.
 *  This class must not be instantiated directly. Instead the singleton must be
 *  retrieved by calling the static method getInstance().
 */
public class LocaleManager {

	protected static Logger logger;

	private static final LocaleManager instance;

	/**
	 *  Static constructor for locale manager.
	 *  @return static locale manager.
	 */
	public static LocaleManager getInstance() {
		return instance;
	}

	private Locale currentLocale;

	private Locale fallbackLocale = Locale.ENGLISH;

	private Locale resolvedLocale;

	private LinkedList supportedLocales;

	private LinkedList listeners = new LinkedList();

	private static final String[] strings;

	/**
	 *  Private constructor.
	 */
	private LocaleManager() {
		supportedLocales = new LinkedList();
		supportedLocales.add(Locale.ENGLISH);
		supportedLocales.add(Locale.FRENCH);
		supportedLocales.add(Locale.GERMAN);
		supportedLocales.add(Locale.ITALIAN);
		supportedLocales.add(Locale.JAPANESE);
		supportedLocales.add(Locale.SIMPLIFIED_CHINESE);
		supportedLocales.add(Locale.TRADITIONAL_CHINESE);
		supportedLocales.add(Locale.KOREAN);
		supportedLocales.add(new Locale(strings[3]));
		supportedLocales.add(new Locale(strings[2]));
		supportedLocales.add(new Locale(strings[1]));
		supportedLocales.add(new Locale(strings[0]));
		currentLocale = (Locale) Locale.getDefault().clone();
		resolvedLocale = matchLocale(currentLocale);
	}

	/**
	 *  Retrieves the current locale. In contrast to the resolved locale, the current
	 *  locale always reflects the default locale of the JVM at startup.
	 *  @return locale object.
	 */
	public Locale getCurrentLocale() {
		return currentLocale;
	}

	/**
	 * Tells whether the current locale is a CJK (Chinese, Japanese or Korean)
	 * locale.
	 * @return CJK locale or not.
	 */
	public boolean isCjkLocale() {
		if (currentLocale.getLanguage().equals(Locale.CHINESE.getLanguage())
			|| currentLocale.getLanguage().equals(Locale.KOREAN.getLanguage())
			|| currentLocale.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 *  Retrieves the resolved locale. In contrast to the current locale, the resolved
	 *  locale already matches to a supported locale.
	 *  @return locale object.
	 */
	public Locale getResolvedLocale() {
		return resolvedLocale;
	}

	/**
	 *  Getter for fallback locale.
	 *  @return fallback locale.
	 */
	public Locale getFallbackLocale() {
		return fallbackLocale;
	}

	/**
	 *  Setter for fallback locale.
	 *  @param fallbackLocale fallback locale.
	 */
	public void setFallbackLocale(Locale fallbackLocale) {
		this.fallbackLocale = fallbackLocale;
	}

	/**
	 *  Checks if the provided locale is one of the supported locales.
	 *  @param locale locale object.
	 *  @return true if the locale is supported.
	 */
	public boolean isSupported(Locale locale) {
		return supportedLocales.contains(locale);
	}

	/**
	 *  Finds the supported locale matching the supplied locale.
	 *  First the method tries to find a perfect match. If no perfect match has been
	 *  found, a match will be looked up with language only. If this does not succeed
	 *  either, the fallback locale is returned.
	 *  @param locale locale object.
	 *  @return the matching supported locale.
	 */
	public Locale matchLocale(Locale locale) {
		Iterator iter = supportedLocales.iterator();
		Locale matchingLocale = null;

		// Search for an exact match of language, country and variant
		while (iter.hasNext()) {
			matchingLocale = (java.util.Locale) iter.next();
			if (matchingLocale.equals(locale)) {
				return matchingLocale;
			}
		}

		iter = supportedLocales.iterator();
		// Search for a match of the language only
		while (iter.hasNext()) {
			matchingLocale = (java.util.Locale) iter.next();
			if (matchingLocale.getLanguage().equals(locale.getLanguage())) {
				return matchingLocale;
			}
		}
		return fallbackLocale;
	}

	/**
	 *  Retrieves all supported locales.
	 *  @return locale list.
	 */
	public LinkedList getSupportedLocales() {
		return supportedLocales;
	}

	/**
	 *  Converts a string value (using locale storage format) to a locale object.
	 *  @param locale locale string. This is expected to follow this standard notation:
	 *    &lt;language code&gt;_&lt;country code&gt;
	 *  @return locale for supplied value. If the value is null or shorter than two
	 *  characters, English is returned.
	 */
	public static Locale parseLocale(String locale) {
		if ((locale != null) && (locale.length() >= 2)) {
			return QSystemUtilities.parseLocale(locale);
		} else {
			return Locale.ENGLISH;
		}
	}

	/**
	 *  Registers a resource listener.
	 *  @param listener listener.
	 */
	public void addListener(ResourceListener listener) {
		listeners.add(listener);
	}

	/**
	 *  Unregisters a resource listener.
	 *  @param listener listener.
	 */
	public void removeListener(ResourceListener listener) {
		listeners.remove(listener);
	}

	/**
	 *  Notifies all listeners in the list.
	 *  @param event resource change event.
	 */
	public void notifyListeners(ResourceEvent event) {
		boolean bStopOnFirst = QResourceManager.stopOnFirst;
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			ResourceListener listener = (ResourceListener) iter.next();
			listener.onResourceEvent(event);
			if (bStopOnFirst) {
				break;
			}
		}
	}

	static {
		String[] decoded = new String[4];
		decoded[0] = decryptString(toXorChars(""));
		decoded[1] = decryptString(toXorChars(""));
		decoded[2] = decryptString(toXorChars(""));
		decoded[3] = decryptString(toXorChars(""));
		strings = decoded;
		logger = LogConfig.getLogger(decryptString(toXorChars("")));
		instance = new LocaleManager();
	}

	private static char[] toXorChars(String plain) {
		char[] out = plain.toCharArray();
		if (out.length == 1)
			out[0] ^= 0x17;
		return out;
	}

	private static String decryptString(char[] v) {
		for (int i = 0; i < v.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 61;
					break;
				case 2:
					mask = 75;
					break;
				case 3:
					mask = 126;
					break;
				default:
					mask = 23;
					break;
			}
			v[i] = (char) (v[i] ^ mask);
		}
		return new String(v).intern();
	}
}
