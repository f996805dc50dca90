/*
 * Singleton that keeps the supported locales, the locale taken from the JVM default at startup,
 * the supported locale that best matches it, and a list of locale-change listeners. The static
 * initializer builds the string table first, then the logger, then the single instance, whose
 * constructor reads that table. resolveLocale tries an exact match, then a same-language match,
 * then the fallback. The list is sorted by display name only once the resolved locale is known,
 * because the comparator reads it.
 */
package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.log4j.Logger;

public class LocaleManager {
	
	/**
	 * Field initializers have already set fallbackLocale to English and created the listener list
	 * before this body runs, so resolveLocale here falls back to English when nothing matches.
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
		supportedLocales.add(new Locale(strings[2]));
		supportedLocales.add(new Locale(strings[1]));
		supportedLocales.add(new Locale(strings[3]));
		supportedLocales.add(new Locale(strings[0]));
		// The default is captured once; later Locale.setDefault calls change neither currentLocale
		// nor resolvedLocale.
		currentLocale = (Locale) Locale.getDefault().clone();
		resolvedLocale = resolveLocale(currentLocale);
		// Sorting must come after resolveLocale, since LocaleNameComparator renders names in
		// resolvedLocale, which is null until then.
		Collections.sort(supportedLocales, new LocaleNameComparator(this));
	}
	
	public static LocaleManager getInstance() {
		return instance;
	}
	
	public Locale getCurrentLocale() {
		return currentLocale;
	}
	
	/**
	 * Tests currentLocale, not the resolved one, by language code alone, so zh_TW, ko_KR and plain
	 * ja all count.
	 */
	public boolean isCjkLocale() {
    	return currentLocale.getLanguage().equals(Locale.CHINESE.getLanguage()) ||
    			 currentLocale.getLanguage().equals(Locale.KOREAN.getLanguage()) ||
    			 currentLocale.getLanguage().equals(Locale.JAPANESE.getLanguage());
    }
	
	public Locale getResolvedLocale() {
		return resolvedLocale;
	}
	
	public Locale getFallbackLocale() {
		return fallbackLocale;
	}
	
	public void setFallbackLocale(Locale fallbackLocale) {
		this.fallbackLocale = fallbackLocale;
	}
	
	/**
	 * Uses Locale.equals, so fr_CA is not supported even though resolveLocale maps it to French.
	 */
	public boolean isSupported(Locale locale) {
		return supportedLocales.contains(locale);
	}
	
	/**
	 * Example: fr_CA equals no entry, then shares language fr with FRENCH and returns it. Matches
	 * follow list order, which during construction is the order of the add calls, so zh_HK then
	 * resolves to SIMPLIFIED_CHINESE.
	 */
	public Locale resolveLocale(Locale locale) {
    	Locale tempLocale;
        Iterator iterator;
        for (iterator = supportedLocales.iterator(); iterator.hasNext();) {
            tempLocale = (Locale) iterator.next();
            if (tempLocale.equals(locale)) {
                return tempLocale;
            }
        }
        for (iterator = supportedLocales.iterator(); iterator.hasNext();) {
            tempLocale = (Locale) iterator.next();
            if (tempLocale.getLanguage().equals(locale.getLanguage())) {
                return tempLocale;
            }
        }
        // Returns the fallback as it is now; a later setFallbackLocale does not recompute
        // resolvedLocale.
        return fallbackLocale;
    }
	
	/**
	 * Returns the live list, so changes a caller makes affect isSupported and resolveLocale.
	 */
	public LinkedList getSupportedLocales() {
		return supportedLocales;
	}
	
	/**
	 * Null or any string shorter than two characters gives English; anything longer goes to
	 * QSystemUtilities.
	 */
	public static Locale parseLocale(String str) {
		if (str != null && str.length() >= 2) {
			return QSystemUtilities.parseLocale(str);
		} else {
			return Locale.ENGLISH;
		}
	}
	
	/**
	 * Duplicates are kept and each copy is notified; removeListener drops only the first match.
	 */
	public void addListener(LocaleChangeListener listener) {
        listeners.add(listener);
    }
	
	public void removeListener(LocaleChangeListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * swapFlag is read once before the loop; when true only the first registered listener is
	 * called, otherwise all are called in registration order, and an empty list calls none.
	 */
	public void fireLocaleChanged(LocaleChangeEvent event) {
		boolean flag = QResourceManager.swapFlag;
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			LocaleChangeListener listener = (LocaleChangeListener) iterator.next();
			listener.localeChanged(event);
			if (flag) {
				break;
			}
		} while(true);
	}
	
	/**
	 * Package-level accessor through which LocaleNameComparator reads resolvedLocale.
	 */
	static Locale resolvedLocaleOf(LocaleManager localeManager) {
		return localeManager.resolvedLocale;
	}
	
	private static final LocaleManager instance;
	private Locale currentLocale;
    private Locale fallbackLocale = Locale.ENGLISH;
    private Locale resolvedLocale;
    private LinkedList supportedLocales;
    private LinkedList listeners = new LinkedList();
    protected static Logger logger;
	
	/**
	 * Language codes used by the constructor; this initializer must stay above the static block
	 * that creates the instance.
	 */
	private static final String[] strings = new String[] {
		decodeString(""), decodeString(""), decodeString(""), decodeString("")
	};
	
	static {
        // Static initializers run in textual order, so the strings table is ready here; moving
        // this block above it would leave strings null in the constructor.
        logger = DebugLog.getLogger(decodeString(""));
        instance = new LocaleManager();
    }
	
	// XOR-decodes an obfuscated string constant with a five-value repeating key.
	private static String decode(char[] charArray) {
        for (int i = 0, length = charArray.length; length > i; i++) {
        	int key;
        	switch (i % 5) {
        		case 0:
        			key = 68;
        			break;
        		case 1:
        			key = 106;
        			break;
        		case 2:
        			key = 121;
        			break;
        		case 3:
        			key = 63;
        			break;
        		default:
        			key = 36;
        			break;
        	}
        	charArray[i] ^= key;
        }
        return (new String(charArray)).intern();
    }
    
    private static char[] prepare(String str) {
    	char[] charArray = str.toCharArray();
    	if (charArray.length == 1) {
    		charArray[0] ^= 0x24;
    	}
    	return charArray;
    }
    
    private static String decodeString(String str) {
    	return decode(prepare(str));
    }
	
}
