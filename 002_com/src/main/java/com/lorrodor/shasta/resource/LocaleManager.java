package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.util.LogUtil;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * A class responsible for managing supported locales, the default locale, as
 * well as the current locale for an application.
 */
public class LocaleManager {

    protected static Logger logger;

	/** A static instance of a LocaleManager */
	private static final LocaleManager instance;

	/** Returns the single instance of the LocaleManager */
	public static LocaleManager getInstance() {
		return instance;
    }

	/** The current locale */
	private Locale currentLocale;

	/** The list of listeners */
	private LinkedList listeners;

	/** The default locale */
	private Locale defaultLocale = Locale.ENGLISH;

	/** A list of supported locales */
	private LinkedList supportedLocales;

	/**
	 * A constant which represents the locale which most closely matches an
	 * associated user's locale.
	 */
	private Locale matchedLocale;

	private LocaleManager() {

		listeners = new LinkedList();

		supportedLocales = new LinkedList();
		supportedLocales.add(Locale.ENGLISH);
		supportedLocales.add(Locale.FRENCH);
		supportedLocales.add(Locale.GERMAN);
		supportedLocales.add(Locale.ITALIAN);
		supportedLocales.add(Locale.JAPANESE);
		supportedLocales.add(Locale.SIMPLIFIED_CHINESE);
		supportedLocales.add(Locale.TRADITIONAL_CHINESE);
		supportedLocales.add(Locale.KOREAN);
		supportedLocales.add(new Locale(_strings[4]));
		supportedLocales.add(new Locale(_strings[3]));
		supportedLocales.add(new Locale(_strings[1]));
		supportedLocales.add(new Locale(_strings[2]));
		supportedLocales.add(new Locale(_strings[0]));
		supportedLocales.add(new Locale(_strings[5]));
		supportedLocales.add(new Locale(_strings[6]));

		currentLocale = (Locale) Locale.getDefault().clone();
		matchedLocale = matchLocale(currentLocale);
	}

	/**
	 * Returns the current Locale
	 * 
	 * @return Locale
	 */
	public Locale getCurrentLocale() {
		return currentLocale;
	}

	/**
	 * Returns whether the current locale is a CJK locale
	 * 
	 * @return <CODE>true</CODE> if the current locale is a CJK locale,
	 *         <CODE>false</CODE> otherwise
	 */
	public boolean isCjkLocale() {
		if (currentLocale.getLanguage().equals(Locale.CHINESE.getLanguage())
			|| currentLocale.getLanguage()
					.equals(Locale.KOREAN.getLanguage())
			|| currentLocale.getLanguage().equals(
					Locale.JAPANESE.getLanguage())) { return true; }
		return false;
    }

	/**
	 * Returns the matched Locale. NOTE: If this locale does not exist in the
	 * supported list, the default locale is returned.
	 * 
	 * @return Locale
	 */
	public Locale getMatchedLocale() {
		return matchedLocale;
	}

	/**
	 * Returns the default locale used to represent the base resource bundle
	 * 
	 * @return Locale
	 */
	public Locale getDefaultLocale() {
		return defaultLocale;
	}

	/**
	 * Sets the default to use as the application default
	 * 
	 * @param l
	 *            the default locale
	 */
	public void setDefaultLocale(Locale l) {
		defaultLocale = l;
	}

	/**
	 * Returns whether the locale is supported by the application (having it's
	 * own locale)
	 * 
	 * @return <CODE>true</CODE> if supported, <CODE>false</CODE> otherwise
	 */
	public boolean isSupported(Locale l) {
		return supportedLocales.contains(l);
	}

	/**
	 * Returns the locale which most closely match the given locale, and is
	 * supported by the application
	 * 
	 * @param l
	 *            the locale
	 * @return the matching supported locale, or the the default locale if no
	 *         matches were found
	 */
	public Locale matchLocale(Locale l) {
		// iterate through supportedLocales, return exact match if found
		Iterator localeIterator = supportedLocales.iterator();
		while (localeIterator.hasNext()) {
			Locale m = (Locale) localeIterator.next();
			if (m.equals(l)) { return m; }
		}

		// iterate through supportedLocales, return language match if found
		localeIterator = supportedLocales.iterator();
		while (localeIterator.hasNext()) {
			Locale m = (Locale) localeIterator.next();
			if (m.getLanguage().equals(l.getLanguage())) { return m; }
		}

		return defaultLocale;
	}

	/**
	 * Returns the supported locales as a LinkedList of java.util.Locale
	 * 
	 * @return LinkedList
	 */
	public LinkedList getSupportedLocales() {
		return supportedLocales;
	}

	/**
	 * Parses a sub-tagged language string in order to generate a valid Locale
	 * 
	 * @param localeString
	 *            a tagged language
	 * @return Locale
	 */
	public static java.util.Locale parseLocale(String localeString) {
		if (localeString == null || localeString.length() < 2) { return Locale.ENGLISH; }
        return QSystemUtilities.parseLocale(localeString);
    }

	/**
	 * Adds the specified listener to be notified when a <code>
	 * ResourceEvent</code>
	 * is fired
	 * 
	 * @param l
	 *            a resource listener
	 */
	public void addListener(ResourceListener l) {
		listeners.add(l);
	}

	/**
	 * Removes a <code>ResourceListener</code>
	 * 
	 * @param l
	 *            the listener to remove
	 */
	public void removeListener(ResourceListener l) {
		listeners.remove(l);
	}

	/**
	 * Notifies all registered listeners that the locale has changed.
	 * 
	 * @param event
	 *            a resource event
	 */
	public void notifyListeners(ResourceEvent event) {
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			ResourceListener l = (ResourceListener) iterator.next();
			l.resourceChanged(event);
		}
    }

	/** Gives the comparator access to the matched locale of a manager */
	static Locale matchedLocaleOf(LocaleManager manager) {
		return manager.matchedLocale;
	}

    private static final String[] _strings;
    
    static {
        _strings = new String[7];
        _strings[0] = decode(toChars((String)("")));
        _strings[1] = decode(toChars((String)("")));
        _strings[2] = decode(toChars((String)("")));
        _strings[3] = decode(toChars((String)("")));
        _strings[4] = decode(toChars((String)("")));
        _strings[5] = decode(toChars((String)("")));
        _strings[6] = decode(toChars((String)("")));
        logger = LogUtil.getLogger(decode(toChars((String)(""))));
        instance = new LocaleManager();
    }

    private static char[] toChars(String x) {
        char[] chars = x.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 12;
        }
        return chars;
    }

    private static String decode(char[] d) {
        int l = d.length;
        for(int i=0;l>i;i++) {
            d[i] = (char)(d[i] ^ 
                    ((i%5 == 0) ? 63 : ((i%5 == 1) ? 126 : ((i%5 == 2) ? 8
                            : ((i%5 == 3) ? 53 : 12)))));
        }
        return (new String(d)).intern();
    }
}
